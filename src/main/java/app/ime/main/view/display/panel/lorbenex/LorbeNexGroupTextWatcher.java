/*
 * Forwards each finished edit of the group name field to the owning edit activity through its
 * static refreshLengthHint, passing the activity and the new text; the before-change and on-change
 * callbacks do nothing.
 */
package app.ime.main.view.display.panel.lorbenex;

import android.text.Editable;
import android.text.TextWatcher;

import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexGroupEditActivity;

/**
 * Refreshes the group name length hint and the save button after every edit.
 */
public class LorbeNexGroupTextWatcher implements TextWatcher {
    public final LorbeNexGroupEditActivity activity;

    public LorbeNexGroupTextWatcher(LorbeNexGroupEditActivity activity) {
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
        // toString() takes an immutable snapshot of the text, since the Editable itself keeps
        // changing with later edits.
        LorbeNexGroupEditActivity.refreshLengthHint(activity, s.toString());
    }
}
