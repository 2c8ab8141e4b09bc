/*
 * Keeps one current share handler in a static field. createHandler maps a numeric channel type to
 * a new wrapped handler and replaces current with it, or with null for unknown types.
 * onActivityResult sends activity results to the Weibo or Tencent SDK, depending on the current
 * handler's class. Callers use the returned wrapper to set listeners and to share.
 */
package com.minebex.common.share.channel;

import android.content.Intent;

import com.tencent.tauth.Tencent;

/**
 * share api 入口管理
 */
public final class ShareManager {
    public static ShareHandlerWrapper current;

    public static ShareHandler getCurrentHandler() {
        // Unwraps current and returns null when there is no wrapper or the wrapper holds no
        // handler.
        return current != null && current.handler != null ? current.handler : null;
    }

    /**
     * Types 1 to 12, 14 and 15 create handlers; 13 and any other value set current to null and
     * return null. For example, 6 returns a wrapper around CopyShareHandler. Each call builds a
     * new handler, so listeners set on an earlier one are not carried over.
     */
    public static ShareHandler createHandler(int type) {
        switch (type) {
            case 1:
                current = new ShareHandlerWrapper(new QZoneShareHandler());
                break;
            case 2:
                current = new ShareHandlerWrapper(new WeixinShare());
                break;
            case 3:
                current = new ShareHandlerWrapper(new TimelineShare());
                break;
            case 4:
                current = new ShareHandlerWrapper(new WeiboShare());
                break;
            case 5:
                current = new ShareHandlerWrapper(new QQShareHandler());
                break;
            //复制文本
            case 6:
                current = new ShareHandlerWrapper(new CopyShareHandler());
                break;
            //deep link
            case 7:
                current = new ShareHandlerWrapper(new DeepLinkShareHandler());
                break;
            case 8:
                current = new ShareHandlerWrapper(new SmsShareHandler());
                break;
            case 9:
                current = new ShareHandlerWrapper(new TimelineImageShare());
                break;
            case 10:
                current = new ShareHandlerWrapper(new TimelineMultiImageShare());
                break;
            //保存图片
            case 11:
                current = new ShareHandlerWrapper(new SaveImageShareHandler());
                break;
            case 12:
                current = new ShareHandlerWrapper(new WeixinMiniProgramShare());
                break;
            case 14:
                current = new ShareHandlerWrapper(new SubscribeMessageShare());
                break;
            case 15:
                current = new ShareHandlerWrapper(new WeChatShareHandler());
                break;
            default:
                current = null;
                break;
        }
        return current;
    }

    /**
     * 在activity的onActivityResult中调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // instanceof is false for null, so an empty current skips both branches.
        if (getCurrentHandler() instanceof WeiboShare) {
            ((WeiboShare) current.handler).weiboInfo.a(requestCode, resultCode, data);
        }

        // QZoneShareHandler extends QQShareHandler, so this branch covers both types 1 and 5; the
        // call passes a null listener.
        if (getCurrentHandler() instanceof QQShareHandler) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }

    }
}
