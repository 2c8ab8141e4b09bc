/*
 * Click handler that only forwards taps on the login button to the activity's doLogin, keeping no
 * state of its own besides that activity reference.
 */
package com.valsaro.inputmethod.setting.view.account;

import android.view.View;

final class LoginButtonListener implements View.OnClickListener {
    private final LoginInputActivity activity;

    LoginButtonListener(LoginInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.doLogin();
    }
}
