/*
 * Click handler that first records a click event named test_agreement and then opens the user
 * agreement page in WebViewInputActivity, launched from the login activity.
 */
package com.valsaro.inputmethod.setting.view.account;

import android.view.View;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.analyse.EventParams;
import com.valsaro.inputmethod.analyse.EventTracker;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

final class UserAgreementClickListener implements View.OnClickListener {
    private final LoginInputActivity activity;

    UserAgreementClickListener(LoginInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EventTracker.sendClickEvent(new EventParams().setEventName("test_agreement"));
        // The localized user_agreement string is passed with the URL; the trailing flag's meaning
        // is defined by WebViewInputActivity.start.
        WebViewInputActivity.start(activity, "http://mp.app.example/hms/srf/uxy.html",
            activity.getResources().getString(R.string.user_agreement), true);
    }
}
