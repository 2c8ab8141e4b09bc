/*
 * Sends an image file as a WeChat emoji to a single chat through the WeChat open SDK. It does
 * nothing, and shows no tip, unless WeChatHelper reports WeChat as available and holds an API
 * instance.
 */
package ime.share;

import android.content.Context;

import app.ime.manager.TipsHost;
import app.share.WeChatHelper;

import app.common.util.CommonUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WeChatEmojiSender extends EmojiSender {
    public WeChatEmojiSender(TipsHost uiCallback, Context appContext) {
        super(uiCallback, appContext);
    }

    @Override
    public void sendImage(String imgPath) {
        if (WeChatHelper.isWeChatAvailable(this.appContext) && WeChatHelper.api != null) {
            // Registration is repeated on every send, before the request is built.
            WeChatHelper.api.registerApp("YOUR_WECHAT_APP_ID");
            WXEmojiObject wxEmojiObject = new WXEmojiObject();
            wxEmojiObject.emojiPath = imgPath;
            // The message wraps the emoji object together with the result of
            // CommonUtils.compressImageFile on the same file.
            WXMediaMessage message = WeChatHelper.buildMessage(wxEmojiObject, null, null, CommonUtils.compressImageFile(imgPath, 100, 100, 32000));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is built by WeChatHelper from "emoji".
            req.transaction = WeChatHelper.generateTransaction("emoji");
            req.message = message;
            // A single chat rather than moments or favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            WeChatHelper.api.sendReq(req);
        }
    }
}
