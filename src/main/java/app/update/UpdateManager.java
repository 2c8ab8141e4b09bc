/*
 * Wraps the shared update agent. The constructor resets the agent's global force and silent flags
 * and initializes it. checkUpdate routes each result back to the owning UpdateController, and
 * downloadUpdate and installUpdate pass an UpdateResponse on to the agent.
 */
package app.update;

import android.content.Context;

import com.valsaro.android.update.HBUpdateAgent;
import com.valsaro.android.update.HBUpdateConfig;
import com.valsaro.android.update.model.UpdateResponse;

/**
 * Wrapper of HBUpdate.
 */
public class UpdateManager {

    interface UpdateTarget {
    }

    interface DownloadCallback {
        void onDownloadStart();

        void onDownloadComplete(int state);

        void onDownloadProgress(int progress);
    }

    public UpdateManager(Context context) {
        HBUpdateConfig.mUpdateForce = false;
        HBUpdateConfig.mUpdateSilent = true;
        HBUpdateAgent.init(context);
    }

    public void checkUpdate(final UpdateTarget target) {
        HBUpdateConfig.mIsCheck = true;
        // Each call replaces the agent's single update listener. The target must be an
        // UpdateTargetImpl, or the cast throws when the result arrives.
        HBUpdateAgent.sUpdateAgent.setUpdateListener((state, response) -> {
            UpdateTargetImpl impl = (UpdateTargetImpl) target;
            UpdateController.setResponse(impl.owner, response);
            UpdateController.setState(impl.owner, state);
            UpdateController.handleCheckResult(impl.owner);
        });
        HBUpdateAgent.sUpdateAgent.update();
    }

    public void downloadUpdate(UpdateResponse response, final DownloadCallback callback) {
        // A new proxy replaces the previous download listener, so only the latest download's
        // callback is notified.
        HBUpdateAgent.sUpdateAgent.setDownloadListener(new DownloadListenerProxy(this, callback));
        HBUpdateAgent.sUpdateAgent.startDownload(response);
    }

    public void installUpdate(UpdateResponse response) {
        HBUpdateAgent.sUpdateAgent.startInstall(response);
    }
}
