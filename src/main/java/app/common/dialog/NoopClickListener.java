package app.common.dialog;

import android.content.DialogInterface;

/**
 * A dialog button that only closes the dialog.
 */
public class NoopClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
