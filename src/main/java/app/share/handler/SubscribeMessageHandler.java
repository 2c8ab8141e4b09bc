/*
 * Sends a WeChat subscribe-message request through the api rather than a share message, filled
 * from ShareData fields.
 */
package app.share.handler;

import android.content.Context;
import android.text.TextUtils;

import app.common.util.CommonUtils;
import app.share.ShareData;

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

public class SubscribeMessageHandler extends WeChatShareHandler {
    @Override
    public void share(Context context, ShareData shareInfo) {
        // scene comes from tag, templateID from shareUrl, and reserved from extra.
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = shareInfo.tag;
        req.templateID = shareInfo.shareUrl;
        req.reserved = shareInfo.extra;

        // The request needs no api, so it is built first. A missing WeChat app ends with a toast,
        // and nothing is sent.
        ensureApi(context);
        if (!api.isWXAppInstalled()) {
            CommonUtils.showToast(context, "您还没有安装微信");
            return;
        }

        api.sendReq(req);
    }

    /**
     * Replaces the base checks: only shareUrl, the template id, must be non-empty.
     */
    @Override
    public void validate(ShareData shareInfo) {
        if (TextUtils.isEmpty(shareInfo.shareUrl)) {
            throw new IllegalArgumentException();
        }
    }
}
