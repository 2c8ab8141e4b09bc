/*
 * Callbacks for an update download's start, progress and final status.
 */
package com.valsaro.android.update;

public interface DownloadListener {
    void onDownloadStart();

    void onDownloadComplete(int status);

    void onDownloadProgress(int progress);
}
