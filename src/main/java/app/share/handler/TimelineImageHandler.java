/*
 * Always sends an image to the WeChat timeline, whatever sendAsImage holds, after the same install
 * and API-level checks as the timeline handler.
 */
package app.share.handler;

import android.content.Context;
import android.text.TextUtils;

import app.common.util.CommonUtils;
import app.share.ShareData;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class TimelineImageHandler extends WeChatShareHandler {
    /**
     * Inherits WeChatShareHandler.validate, so a ChainedShareHandler requires title, linkUrl,
     * imageUrl, description and a thumbnail even for this image-only share.
     */
    @Override
    public void share(Context context, ShareData shareInfo) {
        ensureApi(context);
        if (!api.isWXAppInstalled()) {
            CommonUtils.showToast(context, "您还没有安装微信");
        } else if (api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
            WXImageObject imageObject = new WXImageObject();
            // A non-empty pageUrl is passed as the image's file path; otherwise the compressed
            // thumbnail becomes the image data. The thumbnail also feeds the preview, so it is
            // read either way.
            if (!TextUtils.isEmpty(shareInfo.pageUrl)) {
                imageObject.imagePath = shareInfo.pageUrl;
            } else {
                imageObject.imageData = CommonUtils.compressBitmapToLimit(shareInfo.thumbnail);
            }
            WXMediaMessage message = new WXMediaMessage(imageObject);
            message.thumbData = CommonUtils.compressThumbnail(shareInfo.thumbnail);
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            request.message = message;
            request.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(request);
        } else {
            CommonUtils.showToast(context, "您的微信不支持分享到朋友圈");
        }
    }
}
