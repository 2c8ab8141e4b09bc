/*
 * Parses the chosen list entry as an integer, saves it through setPinyinCloudKey and closes the
 * dialog.
 */
package app.handwrite.settings;

import android.content.DialogInterface;

public class StrokeWidthChoiceListener implements DialogInterface.OnClickListener {
    public final InputMenuController owner;
    public final String[] values;

    public StrokeWidthChoiceListener(InputMenuController owner, String[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A non-integer entry throws NumberFormatException before anything is saved or the dialog
        // is dismissed.
        int v = Integer.parseInt(values[which]);
        InputMenuController.getSettings(owner).setPinyinCloudKey(v);
        dialog.dismiss();
    }
}
