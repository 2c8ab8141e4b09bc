/*
 * Responds to the contact-word list dialog built by UserWordDialogHelper.showContactDialog, whose
 * item order matches the which values tested here.
 */
package word.manage.dialog;

import android.content.DialogInterface;

import app.handwrite.settings.CorrectionMode;

/**
 * Handles the two list items of showContactDialog: 0 is the first option, 1 deletes the word.
 */
public class ContactOptionClickListener implements DialogInterface.OnClickListener {

    public final UserWordDialogHelper helper;
    public final int position;
    public final String word;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deleting goes through the presenter and is followed by an explicit refreshResult call.
        if (1 == which) {
            ((WordManagePresenter) helper.host).applyOperation(position, word, CorrectionMode.DeleteUserWord);
            ((WordManagePresenter) helper.host).imeEngine.refreshResult();
        } else if (which == 0) {
            // The handler is created lazily and stored on the helper, so later taps reuse the same
            // instance.
            if (helper.handler == null) {
                helper.handler = new UserWordDialogHelper.DialogHandler(helper);
            }
            // The message has what 0, carries the position in arg1 and the word in obj, and is
            // delivered 50 ms later.
            helper.handler.sendMessageDelayed(helper.handler.obtainMessage(0, position, 0, word),50);
        }
    }

    public ContactOptionClickListener(UserWordDialogHelper helper, int position, String label) {
        this.helper = helper;
        this.position = position;
        this.word = label;
    }

}
