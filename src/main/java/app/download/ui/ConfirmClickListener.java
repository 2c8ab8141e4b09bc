/*
 * Dialog click listener that does nothing; the paused result dialog uses it for its buttons, and
 * the manager argument is discarded.
 */
package app.download.ui;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public ConfirmClickListener(DownloadDialogManager self) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
