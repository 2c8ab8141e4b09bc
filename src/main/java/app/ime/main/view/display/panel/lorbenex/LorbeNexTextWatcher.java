/*
 * Mirrors each finished edit of the phrase field into the owning activity: the static
 * setCurrentContent stores the text, then updateSaveButton is called with the same text.
 */
package app.ime.main.view.display.panel.lorbenex;

import android.text.Editable;
import android.text.TextWatcher;

import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexEditActivity;

/**
 * Keeps the edited phrase and the save button in step with the text.
 */
public class LorbeNexTextWatcher implements TextWatcher {
    public final LorbeNexEditActivity activity;

    public LorbeNexTextWatcher(LorbeNexEditActivity activity) {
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
        LorbeNexEditActivity.setCurrentContent(activity, s.toString());
        // Both calls get a toString() snapshot of the same unchanged text.
        activity.updateSaveButton(s.toString());
    }
}
