/*
 * Reports to the page whether a non-anonymous user is logged in, using the login info of the
 * hosting WebViewInputActivity. The cast assumes that host, so any other context throws
 * ClassCastException.
 */
package com.valsaro.inputmethod.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

import org.json.JSONObject;

public class HybridActionCheckLogin implements HybridAction {
    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, HybridActionCallback callback) {
        WebViewInputActivity activity = (WebViewInputActivity) context;
        LoginResponse loginInfo = activity.getLoginInfo();
        // Null login info counts as not logged in.
        callback.actionDidFinish(null, loginInfo != null && !loginInfo.isAnonLogin());
    }
}
