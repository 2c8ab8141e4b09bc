/*
 * Shares to a WeChat chat session. It creates the api if needed, shows a toast and stops when
 * WeChat is not installed, and otherwise sends through sendToWeChat with the session scene.
 */
package app.share.handler;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.common.util.CommonUtils;
import app.share.ShareData;

public class SessionShareHandler extends WeChatShareHandler {
    @Override
    public void share(Context context, ShareData shareInfo) {
        ensureApi(context);
        if (!api.isWXAppInstalled()) {
            CommonUtils.showToast(context, "您还没有安装微信");
            return;
        }

        sendToWeChat(shareInfo, SendMessageToWX.Req.WXSceneSession);
    }

}
