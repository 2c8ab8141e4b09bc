/*
 * Handles the two buttons of the download progress dialog. The positive button, which is shown
 * only as the hide button, runs cancelDownload on the owning DownloadHelper. The negative button
 * asks the service to delete the download for the current request's URL and then drops the
 * request.
 */
package app.download.ui;

import android.content.DialogInterface;
import android.os.RemoteException;

import app.log.Logger;
import app.assist.binder.AssistBinder;
import app.ime.core.service.download.ui.interfaces.DownloadController;

public class DialogClickListener implements DialogInterface.OnClickListener {

    public final DownloadDialogManager owner;

    public DialogClickListener(DownloadDialogManager owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DownloadController controller = owner.controller;
            if (controller != null) {
                ((DownloadHelper) controller).cancelDownload();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Clearing the request makes isCurrentRequest false for any later task update, so the
            // handler stops touching dialogs for this download and cancelDownload returns early.
            DownloadController controller = owner.controller;
            if (controller != null) {
                DownloadHelper helper = (DownloadHelper) controller;
                AssistBinder service = helper.downloadService;
                if (null != service && null != helper.request) {
                    try {
                        // The request URL is the key the service deletes by, just as in
                        // cancelDownload.
                        service.deleteDownload(helper.request.url);
                    } catch (RemoteException e) {
                        if (Logger.DEBUG) {
                            Logger.log(DownloadHelper.TAG, "onCancel", e);
                        }
                    }
                }
                // The request is dropped even when the service is null or deleteDownload failed.
                helper.request = null;
            }
        }
    }

}
