/*
 * Click handler for the get-code button: a valid phone number disables the button, attaches a
 * requester and passes it the typed number.
 */
package com.valsaro.inputmethod.setting.view.account;

import android.view.View;

final class VerifyCodeClickListener implements View.OnClickListener {
    private final LoginInputActivity activity;

    VerifyCodeClickListener(LoginInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.checkPhoneValid()) {
            // An invalid number returns here without disabling the button.
            activity.getCodeButton.setEnabled(false);
        } else
            return;
        if (activity.checkPhoneValid()) {
            activity.attachRequester();
            // With no requester attached, nothing is sent and the button stays disabled.
            if (activity.loginRequester != null) {
                activity.loginRequester.showMessage(activity.phoneInput.getText().toString());
            }
        }
    }
}
