package app.util.exec.cancel;

import android.content.DialogInterface;

/**
 * Closes the dialog whose button was pressed.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
