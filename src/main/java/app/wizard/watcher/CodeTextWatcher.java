/*
 * Enables the login button of the given LoginInputActivity only while the watched field holds
 * exactly 4 characters, and disables it otherwise.
 */
package app.wizard.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;

/**
 * 验证码输入监听
 */

public class CodeTextWatcher implements TextWatcher {

    public final LoginInputActivity activity;

    public CodeTextWatcher(LoginInputActivity activity) {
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
        // Runs after every edit, so typing a fifth character or deleting to 3 or to empty disables
        // the button again.
        if (s.length() == 4) {
            LoginInputActivity.loginButtonOf(activity).setEnabled(true);
        } else {
            LoginInputActivity.loginButtonOf(activity).setEnabled(false);
        }
    }
}
