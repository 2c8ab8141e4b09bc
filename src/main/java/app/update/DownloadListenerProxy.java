/*
 * Adapts the update agent's DownloadListener events to an UpdateManager.DownloadCallback;
 * UpdateManager.downloadUpdate builds one per download, so a null callback drops start, progress
 * and completion events.
 */
package app.update;

import com.valsaro.android.update.DownloadListener;

/**
 * Forwards download events to the callback, if any.
 */
public class DownloadListenerProxy implements DownloadListener {
    public final UpdateManager.DownloadCallback callback;

    public DownloadListenerProxy(UpdateManager updater, UpdateManager.DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloadComplete(final int state) {
        if (callback != null) {
            callback.onDownloadComplete(state);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (callback != null) {
            callback.onDownloadProgress(progress);
        }
    }

    @Override
    public void onDownloadStart() {
        if (callback != null) {
            callback.onDownloadStart();
        }
    }

}
