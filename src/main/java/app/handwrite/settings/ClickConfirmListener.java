/*
 * Confirms a dialog by copying the vibration duration held on the owner into the settings store,
 * then closes the dialog.
 */
package app.handwrite.settings;

import android.content.DialogInterface;

public class ClickConfirmListener implements DialogInterface.OnClickListener {
    public final InputMenuController owner;

    public ClickConfirmListener(InputMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner's value is only a pending choice until this click; StrokeFileChoiceListener
        // sets it.
        InputMenuController.getSettings(owner).setVibrateDuration(InputMenuController.getVibrateDuration(owner));
        dialog.dismiss();
    }
}
