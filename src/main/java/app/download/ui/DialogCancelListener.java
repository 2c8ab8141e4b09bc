/*
 * Turns a cancel of the progress dialog, such as a back press, into DownloadHelper.cancelDownload
 * on the manager's current controller.
 */
package app.download.ui;

import android.content.DialogInterface;

import app.ime.core.service.download.ui.interfaces.DownloadController;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final DownloadDialogManager dialogOwner;

    public DialogCancelListener(DownloadDialogManager dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DownloadController controller = dialogOwner.controller;
        // The controller must be a DownloadHelper, because it is cast to one.
        if (controller != null) {
            ((DownloadHelper) controller).cancelDownload();
        }
    }

}
