/*
 * Enables the code button of the given LoginInputActivity only while the watched field holds
 * exactly 11 characters, and disables it otherwise.
 */
package app.wizard.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;

/**
 * 手机号码输入监听
 */

public class PhoneTextWatcher implements TextWatcher {

    public final LoginInputActivity activity;

    public PhoneTextWatcher(LoginInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so a twelfth character or any shorter length, including empty,
        // disables the button again.
        if (s.length() == 11) {
            LoginInputActivity.codeButtonOf(activity).setEnabled(true);
        } else {
            LoginInputActivity.codeButtonOf(activity).setEnabled(false);
        }
    }
}
