/*
 * Watches the invitation code field of BindInviterActivity and acts only once each edit is done.
 * At that point it reads the whole text again, so the confirm button always matches the latest
 * content.
 */
package app.invitation;

import android.text.Editable;
import android.text.TextWatcher;

import com.valsaro.inputmethod.setting.view.invitation.BindInviterActivity;

/**
 * 邀请码输入监听: the confirm button is enabled while the code field holds any non-blank text.
 */
public class CodeTextWatcher implements TextWatcher {

    public final BindInviterActivity activity;

    public CodeTextWatcher(BindInviterActivity activity) {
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
        // trim() first removes leading and trailing whitespace, so "  " disables the button and "
        // a " enables it. The button is fetched through the activity's static accessor on every
        // edit.
        BindInviterActivity.confirmButtonOf(activity).setEnabled(s.toString().trim().length() > 0);
    }
}
