/*
 * Saves the chosen entry through setHandwriteCloudKey and asks the owner's input connection to
 * refresh its result, so the new setting takes effect, then closes the dialog.
 */
package app.handwrite.settings;

import android.content.DialogInterface;

public class StrokeWidthResetListener implements DialogInterface.OnClickListener {
    public final InputMenuController owner;
    public final String[] values;

    public StrokeWidthResetListener(InputMenuController owner, String[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is used directly as an index into values, and the entry must parse as an integer.
        int v = Integer.parseInt(values[which]);
        InputMenuController.getSettings(owner).setHandwriteCloudKey(v);
        InputMenuController.getInputConnection(owner).refreshResult();
        dialog.dismiss();
    }
}
