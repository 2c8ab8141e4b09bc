/*
 * Shares ShareData to WeChat through the SDK. share creates the api on first use with ensureApi,
 * checks that WeChat is installed, and calls sendToWeChat with the session scene; subclasses reuse
 * ensureApi, api and sendToWeChat. sendToWeChat builds one of three message kinds and sends it
 * without returning the result. validate adds a non-null thumbnail to the base checks, since every
 * branch of sendToWeChat reads it.
 */
package app.share.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.common.util.CommonUtils;
import app.share.ShareConfig;
import app.share.ShareData;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHandler extends ShareHandler {

    /**
     * Held per handler instance and created by ensureApi; it is separate from the static
     * WeChatHelper.api.
     */
    public IWXAPI api;

    @Override
    public void validate(ShareData shareInfo) {
        if (TextUtils.isEmpty(shareInfo.title) || TextUtils.isEmpty(shareInfo.linkUrl) || TextUtils.isEmpty(shareInfo.imageUrl) || TextUtils.isEmpty(shareInfo.description)) {
            throw new IllegalArgumentException();
        }

        if (shareInfo.thumbnail == null)
            throw new IllegalArgumentException();
    }

    /**
     * Only the first call creates and registers the api with the ShareConfig app id. The
     * registration result is not checked, so later calls reuse the instance as is.
     */
    public void ensureApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), ShareConfig.getInstance().wxAppId, false);
            api.registerApp(ShareConfig.getInstance().wxAppId);
        }
    }

    /**
     * Three message kinds. sendAsImage sends an image. If miniPath or miniId is missing, a webpage is
     * sent. Otherwise a mini program is sent.
     */
    public void sendToWeChat(ShareData shareInfo, int scene) {
        SendMessageToWX.Req req;
        if (shareInfo.sendAsImage) {
            WXImageObject imageObject = new WXImageObject();
            if (!TextUtils.isEmpty(shareInfo.pageUrl)) {
                imageObject.imagePath = shareInfo.pageUrl;
            } else {
                imageObject.imageData = CommonUtils.compressBitmapToLimit(shareInfo.thumbnail);
            }
            WXMediaMessage message = new WXMediaMessage(imageObject);
            message.thumbData = CommonUtils.compressThumbnail(shareInfo.thumbnail);
            req = new SendMessageToWX.Req();
            req.message = message;
        } else if (TextUtils.isEmpty(shareInfo.miniPath) || TextUtils.isEmpty(shareInfo.miniId)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfo.linkUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareInfo.title;
            msg.description = shareInfo.description;
            Bitmap thumbnail = shareInfo.thumbnail;

            msg.thumbData = CommonUtils.compressThumbnail(thumbnail);
            req = new SendMessageToWX.Req();
            // The transaction id is the current time in milliseconds.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
        } else {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = shareInfo.linkUrl; // 兼容低版本的网页链接
            miniProgramObj.userName = shareInfo.miniPath;     // 小程序原始id
            miniProgramObj.path = shareInfo.miniId;            //小程序页面路径
            miniProgramObj.miniprogramType = shareInfo.miniType;
            miniProgramObj.withShareTicket = true;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareInfo.title;                    // 小程序消息title
            msg.description = shareInfo.description;               // 小程序消息desc
            Bitmap thumbnail = shareInfo.thumbnail;
            // The thumbnail is first scaled so its longer side is at most 400 pixels, keeping the
            // aspect ratio. Example: 1000 by 500 gives scale 0.4 and 400 by 200, while 300 by 200
            // stays as is.
            int thumbWidth = thumbnail.getWidth(), thumbHeight = thumbnail.getHeight();
            if (Math.max(thumbWidth, thumbHeight) > 400) {
                float scalef = 400.0f / (float) Math.max(thumbWidth, thumbHeight);
                thumbWidth = (int) (thumbWidth * scalef);
                thumbHeight = (int) (thumbHeight * scalef);
            }
            byte[] thumbData = CommonUtils.compressToPng(Bitmap.createScaledBitmap(thumbnail, thumbWidth, thumbHeight, true), false);
            // While the encoded bytes exceed 128,000, both sides shrink to 90%, truncated, and the
            // original thumbnail is scaled again. Example: 400 by 200 goes to 360 by 180, then to
            // 324 by 162.
            while (thumbData.length > 128 * 1000) {
                thumbWidth = (int) (0.9 * thumbWidth);
                thumbHeight = (int) (0.9 * thumbHeight);
                thumbData = CommonUtils.compressToPng(Bitmap.createScaledBitmap(thumbnail, thumbWidth, thumbHeight, true), true);
            }
            msg.thumbData = thumbData; // 小程序消息封面图片，小于128k
            req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
        }

        // The scene is set here for all three kinds, and the sendReq result is dropped.
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * ensureApi must run before api is read, since api starts null on a new handler.
     */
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
