/*
 * Opens a three-column share dialog and reports true right away, before the user picks anything.
 * The chosen chat type is mapped through CommonUtils.reverseMapChatType and passed to the hosting
 * WebViewInputActivity to request share content. Cancelling does nothing.
 */
package com.valsaro.inputmethod.hybrid;

import android.content.Context;
import android.webkit.WebView;

import app.common.util.CommonUtils;
import app.share.ShareAdapter;
import app.share.ShareDialog;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

import org.json.JSONObject;

public class HybridActionInviteFriend implements HybridAction, ShareAdapter.ShareCallback {
    /**
     * Set on each doAction call; onSelect depends on it, so doAction must run first.
     */
    public WebViewInputActivity webViewActivity;

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, HybridActionCallback callback) {
        webViewActivity = (WebViewInputActivity) context;
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.columns = 3;
        shareDialog.show(context, "weixin_timeline_erweima", this);
        // True here means the dialog was shown, not that anything was shared.
        callback.actionDidFinish(null, true);
    }

    @Override
    public void onSelect(int chatType) {
        webViewActivity.requestGetShareContent(CommonUtils.reverseMapChatType(chatType));
    }

    @Override
    public void onCancel() {

    }
}
