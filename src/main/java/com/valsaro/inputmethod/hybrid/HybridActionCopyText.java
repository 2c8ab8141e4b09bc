/*
 * Copies the "text" parameter to the system clipboard as plain text and reports true. An empty or
 * missing value reports a failed error, and the clipboard is left untouched.
 */
package com.valsaro.inputmethod.hybrid;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;

import org.json.JSONObject;

public class HybridActionCopyText implements HybridAction {
    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, HybridActionCallback callback) {
        String text = jsonObject.optString("text");
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is fixed; only the text content varies between calls.
            ClipData clip = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clip);
            callback.actionDidFinish(null, true);
        } else {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
