/*
 * Copies "<label> <link>" to the clipboard with the label as the clip subject, then shows a copied
 * toast.
 */
package app.share.handler;

import android.content.Context;
import android.text.TextUtils;

import app.common.util.CommonUtils;
import app.share.ShareData;
import app.share.ShareStringIds;

public class ClipboardShareHandler extends ShareHandler {

    @Override
    public void share(Context context, ShareData shareInfo) {
        String subject = shareInfo.title;
        String shareUrl = shareInfo.description + " " + shareInfo.linkUrl;
        // copyText is used when it is non-empty and shareType is not 0; otherwise a non-empty
        // title is used; failing both, description plus link is copied. Example: copyText "Hi",
        // shareType 1 and link "u" give "Hi u".
        if (!TextUtils.isEmpty(shareInfo.copyText)
                && shareInfo.shareType != 0) {
            shareUrl = shareInfo.copyText + " " + shareInfo.linkUrl;
            subject = shareInfo.copyText;
        } else if (!TextUtils.isEmpty(shareInfo.title)) {
            shareUrl = shareInfo.title + " " + shareInfo.linkUrl;
            subject = shareInfo.title;
        }
        CommonUtils.copyToClipboard(context, shareUrl, subject);

        final int tipStrId = ShareStringIds.tip_info_been_copied_to_clipboard;
        // A zero resource id skips the toast.
        if (tipStrId != 0) {
            CommonUtils.showToast(context, context.getString(tipStrId));
        }
    }


}
