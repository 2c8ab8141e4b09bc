/*
 * Copies share text plus the target URL to the clipboard, then shows a copied toast if that string
 * resource id is non-zero.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.ShareParams;
import com.minebex.common.share.ShareResources;
import com.minebex.common.share.util.ShareUtils;

public final class CopyShareHandler extends ShareHandler {
    @Override
    public final void share(Context context, ShareParams params) {
        // text is used only when it is non-empty and textMode is non-zero; otherwise title is
        // used, falling back to content when title is empty. For example, with text empty, title
        // "Hi" and targetUrl "u", the copied text is "Hi u". A null field is concatenated as the
        // word null.
        if (TextUtils.isEmpty(params.text) || params.textMode == 0) {
            if (!TextUtils.isEmpty(params.title))
                ShareUtils.copyToClipboard(context, params.title + " "
                        + params.targetUrl, params.title);
            else
                ShareUtils.copyToClipboard(context, params.content + " "
                        + params.targetUrl, params.title);
        } else {
            ShareUtils.copyToClipboard(context,
                    params.text + " " + params.targetUrl, params.text);
        }

        int toastItemCopyedTipInfo = ShareResources.String.tip_info_been_copied_to_clipboard;
        if (toastItemCopyedTipInfo != 0) {
            ShareUtils.showToast(context, context.getString(toastItemCopyedTipInfo));
        }
    }
}
