/*
 * When the dialog is cancelled, dismisses it and removes any pending message 0, the same delayed
 * message AlphaSeekListener posts on touch release.
 */
package app.handwrite.settings;

import android.content.DialogInterface;

public class TimeoutCancelListener implements DialogInterface.OnCancelListener {
    public final InputMenuController owner;

    public TimeoutCancelListener(InputMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        // Called before the handler is used, in the same order as in AlphaSeekListener.
        InputMenuController.ensureHandler(owner);
        InputMenuController.getMessageHandler(owner).removeMessages(0);
    }
}
