/*
 * Click handler that flips the login screen's protocol-agreement flag on every tap and then
 * refreshes the agree icon.
 */
package com.valsaro.inputmethod.setting.view.account;

import android.view.View;

final class AgreePolicyClickListener implements View.OnClickListener {
    private final LoginInputActivity activity;

    AgreePolicyClickListener(LoginInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.protocolAgreed = !activity.protocolAgreed;
        // Called after the flip so the icon shows the new value.
        activity.updateAgreeIcon();
    }
}
