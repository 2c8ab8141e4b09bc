/*
 * Download callback for the silent Wi-Fi download started by handleCheckResult: on completion with
 * state 1 it shows the install dialog through UpdateController.showForced, and other states, start
 * and progress do nothing.
 */
package app.update;

import com.valsaro.android.update.model.UpdateResponse;

public class InstallOnCompleteListener implements UpdateManager.DownloadCallback {

    public InstallOnCompleteListener(UpdateController owner, UpdateResponse response) {
        this.owner = owner;
        this.response = response;
    }

    public final UpdateController owner;
    public final UpdateResponse response;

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
