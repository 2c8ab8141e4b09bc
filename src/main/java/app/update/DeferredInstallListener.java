/*
 * Download callback used after the user accepts the optional update dialog: when the download
 * completes with state 1 it opens the install dialog through UpdateController.showForced, and
 * start and progress events are ignored.
 */
package app.update;

import com.valsaro.android.update.model.UpdateResponse;

public class DeferredInstallListener implements UpdateManager.DownloadCallback {
    public final UpdateController owner;
    public final UpdateResponse response;

    public DeferredInstallListener(UpdateController owner, UpdateResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadComplete(int state) {
        if (state == 1) {
            UpdateController.showForced(owner, response);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {

    }
}
