/*
 * Shares to the WeChat timeline with sendToWeChat after checking that WeChat is installed and that
 * its supported API level reaches TIMELINE_SUPPORTED_SDK_INT. Each failed check shows a toast
 * instead.
 */
package app.share.handler;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.common.util.CommonUtils;
import app.share.ShareData;

public class TimelineHandler extends WeChatShareHandler {
    @Override
    public void share(Context context, ShareData shareInfo) {
        ensureApi(context);
        if (!api.isWXAppInstalled()) {
            CommonUtils.showToast(context, "您还没有安装微信");
        } else if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
            sendToWeChat(shareInfo, SendMessageToWX.Req.WXSceneTimeline);
        } else {
            CommonUtils.showToast(context, "您的微信不支持分享到朋友圈");
        }
    }

}
