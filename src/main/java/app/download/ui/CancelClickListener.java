/*
 * Dialog button listener that ignores its helper argument and does nothing on click.
 */
package app.download.ui;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public CancelClickListener(DownloadHelper self) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
