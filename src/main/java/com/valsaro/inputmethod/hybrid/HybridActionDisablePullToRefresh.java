/*
 * Turns off pull-to-refresh when the hosting context implements PullRefreshControl, and reports
 * success with no result. Any other context, including null, gets a failed error.
 */
package com.valsaro.inputmethod.hybrid;

import android.content.Context;
import android.webkit.WebView;

import refresh.PullRefreshControl;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;

import org.json.JSONObject;

public class HybridActionDisablePullToRefresh implements HybridAction {
    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, HybridActionCallback hybridActionCallback) {
        if (context instanceof PullRefreshControl) {
            PullRefreshControl pullRefreshControl = (PullRefreshControl) context;
            pullRefreshControl.disablePullToRefresh();
            // On success both the error and the result are null, since there is no value to
            // return.
            hybridActionCallback.actionDidFinish(null, null);
        } else {
            hybridActionCallback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
