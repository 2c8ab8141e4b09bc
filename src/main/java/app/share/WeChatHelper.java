/*
 * Keeps one static IWXAPI that ShareHelper also uses: isWeChatAvailable creates and registers it.
 * shareText and shareWebpage build SendMessageToWX requests and send them through it. The senders
 * return false without sending while api is null, so isWeChatAvailable must run first, and each
 * sender registers the app id again before sending.
 */
package app.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.report.util.ReportUtils;
import app.common.util.CommonUtils;

public class WeChatHelper {

    private static final String TAG = WeChatHelper.class.getSimpleName();

    /**
     * Set back to null whenever registration fails or throws.
     */
    public static IWXAPI api = null;

    /**
     * True only when the api exists, registration succeeded on this call, WeChat is installed, and
     * its supported API level reaches the timeline level. The instance is built once from the
     * application context, so the static field holds no Activity.
     */
    public static boolean isWeChatAvailable(Context context) {
        try {
            if (api == null) {
                String WX_app_id = "YOUR_WECHAT_APP_ID";
                api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_app_id, false);
            }

            String WX_app_id = "YOUR_WECHAT_APP_ID";
            if (!api.registerApp(WX_app_id)) {
                api = null;
            }
        } catch (Exception ex) {
            api = null;
        }

        return (api != null)
                && (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT);
    }

    /**
     * Copies only the non-null arguments, leaving the message defaults for the rest.
     */
    public static WXMediaMessage buildMessage(WXMediaMessage.IMediaObject mediaObject, String title, String description, byte[] thumbData) {
        WXMediaMessage msg = new WXMediaMessage();
        if (mediaObject != null) {
            msg.mediaObject = mediaObject;
        }

        if (title != null) {
            msg.title = title;
        }

        if (description != null) {
            msg.description = description;
        }

        if (thumbData != null) {
            msg.thumbData = thumbData;
        }

        return msg;
    }

    /**
     * The id starts from ReportUtils.startBuilder(type) with the current milliseconds appended, or
     * is the time alone for a null type.
     */
    public static String generateTransaction(String type) {
        if (type == null)
            return String.valueOf(System.currentTimeMillis());
        return ReportUtils.startBuilder(type).append(System.currentTimeMillis()).toString();
    }

    /**
     * The text is both the text object's content and the message description.
     */
    public static boolean shareText(String text, int scene) {
        if (api == null)
            return false;
        String WX_app_id = "YOUR_WECHAT_APP_ID";
        api.registerApp(WX_app_id);

        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = buildMessage(textObj, null, text, null);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("text");
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);

    }

    public static boolean shareWebpage(String url, String title, String description, String imagePath, int thumbMaxWidth, int thumbMaxHeight,
            int scene) {
        if (api == null)
            return false;

        String WX_app_id = "YOUR_WECHAT_APP_ID";
        api.registerApp(WX_app_id);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // The thumbnail is made from imagePath within the given bounds and a size of 32 * 1000 =
        // 32,000 bytes.
        int compressFileSize = 32 * 1000;
        byte[] thumbData = CommonUtils.compressImageFile(imagePath, thumbMaxWidth, thumbMaxHeight, compressFileSize);
        WXMediaMessage msg = buildMessage(webpage, title, description, thumbData);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }
}
