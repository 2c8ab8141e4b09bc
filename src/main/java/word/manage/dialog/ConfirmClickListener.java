/*
 * Runs the chosen user-word operation when the positive button of the confirm dialog is pressed;
 * any other button does nothing.
 */
package word.manage.dialog;

import android.content.DialogInterface;

import app.handwrite.settings.CorrectionMode;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final UserWordDialogHelper helper;
    public final int position;
    public final CorrectionMode operation;
    public final String word;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The presenter receives the same position, word and mode the dialog was built with;
        // helper.host must be a WordManagePresenter, or the cast throws ClassCastException.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            ((WordManagePresenter) helper.host).applyOperation(position, word, operation);
        }
    }

    public ConfirmClickListener(UserWordDialogHelper helper, int position, String label, CorrectionMode operation) {
        this.helper = helper;
        this.position = position;
        this.word = label;
        this.operation = operation;
    }
}
