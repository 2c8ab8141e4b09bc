/*
 * Click handler that first records a click event named test_policy and then opens the privacy
 * policy page in WebViewInputActivity, with the login activity as the launching context.
 */
package com.valsaro.inputmethod.setting.view.account;

import android.view.View;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.analyse.EventParams;
import com.valsaro.inputmethod.analyse.EventTracker;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

final class PrivacyPolicyClickListener implements View.OnClickListener {
    private final LoginInputActivity activity;

    PrivacyPolicyClickListener(LoginInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EventTracker.sendClickEvent(new EventParams().setEventName("test_policy"));
        // The localized private_policy string is passed with the URL; the trailing flag's meaning
        // is defined by WebViewInputActivity.start.
        WebViewInputActivity.start(activity, "http://mp.app.example/hms/srf/ysxy.html",
                activity.getResources().getString(R.string.private_policy), true);
    }
}
