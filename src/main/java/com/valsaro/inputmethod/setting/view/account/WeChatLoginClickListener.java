/*
 * Click handler that forwards taps to the activity's startWeChatLogin, so the WeChat sign-in flow
 * itself runs in LoginInputActivity.
 */
package com.valsaro.inputmethod.setting.view.account;

import android.view.View;

final class WeChatLoginClickListener implements View.OnClickListener {
    private final LoginInputActivity activity;

    WeChatLoginClickListener(LoginInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startWeChatLogin();
    }
}
