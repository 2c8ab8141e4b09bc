/*
 * Handles the confirmation dialog's buttons. Only the positive button, with a request pending,
 * clears confirmRequired and runs startDownload again, which now skips the confirmation step.
 */
package app.download.ui;

import android.content.DialogInterface;

public class InstallClickListener implements DialogInterface.OnClickListener {

    public InstallClickListener(DownloadHelper self) {
        this.self = self;
    }

    public final DownloadHelper self;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final boolean ok = DialogInterface.BUTTON_POSITIVE == which;
        if (ok && null != self.request) {
            self.confirmRequired = false;
            self.startDownload();
        }
    }

}
