/*
 * Dialog cancel listener that ignores both its helper argument and the cancel event.
 */
package app.download.ui;

import android.content.DialogInterface;

public class NoopCancelListener implements DialogInterface.OnCancelListener {

    public NoopCancelListener(DownloadHelper self) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

}
