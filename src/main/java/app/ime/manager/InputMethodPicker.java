/*
 * Handles a pick in an input-method choice dialog: it dismisses the dialog, looks up the enabled
 * method at the clicked position and asks the input service to switch to it.
 */
package app.ime.manager;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Click listener that switches to the chosen enabled input method.
 */
public class InputMethodPicker implements DialogInterface.OnClickListener {

    public final ImeManager service;
    public final InputMethodManager inputMethodManager;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The list is fetched again at click time, so the index matches only if the dialog showed
        // enabled methods in this same order; an index outside the list throws.
        List<InputMethodInfo> list = inputMethodManager.getEnabledInputMethodList();

        InputMethodInfo property = list.get(which);
        // Switch the selected input method
        service.inputService.switchInputMethod(property.getId());
    }

    public InputMethodPicker(ImeManager service, InputMethodManager inputMethodManager) {
        this.service = service;
        this.inputMethodManager = inputMethodManager;
    }
}
