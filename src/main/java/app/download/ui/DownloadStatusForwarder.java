/*
 * Bridges registry callbacks to DownloadHelper's main-thread handler. Each callback becomes one
 * message carrying the TaskInfo, so all dialog work runs on the main looper. onAdded maps to
 * ON_ADDED, onStatusChanged to ON_STATUS_CHANGED, onProgress to ON_RUNNING, and onRemoved to
 * ON_FINISHED, which the handler ignores. While the helper's handler is null, events are dropped.
 */
package app.download.ui;

import app.log.Logger;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;

/**
 * 将下载任务回调转发给 DownloadHelper 的主线程 Handler
 */
public class DownloadStatusForwarder implements DownloadTaskListener {

    public final DownloadHelper downloader;

    public DownloadStatusForwarder(DownloadHelper downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onAdded(TaskInfo info) {
        // The handler is read on each call rather than stored, so a handler set after construction
        // is picked up.
        if (null != downloader.handler) {
            downloader.handler.sendMessage(downloader.handler.obtainMessage(DownloadHelper.DownloadHandler.ON_ADDED, info));
        }
    }

    @Override
    public void onStatusChanged(TaskInfo info) {
        if (Logger.DEBUG) {
            Logger.log(DownloadHelper.TAG, "onStatusChanged: " + info.priority);
        }
        if (null != downloader.handler) {
            downloader.handler.sendMessage(downloader.handler.obtainMessage(DownloadHelper.DownloadHandler.ON_STATUS_CHANGED, info));
        }
    }

    @Override
    public void onProgress(TaskInfo info) {
        if (null != downloader.handler) {
            downloader.handler.sendMessage(downloader.handler.obtainMessage(DownloadHelper.DownloadHandler.ON_RUNNING, info));
        }
    }

    @Override
    public void onRemoved(TaskInfo info) {
        if (null != downloader.handler) {
            downloader.handler.sendMessage(downloader.handler.obtainMessage(DownloadHelper.DownloadHandler.ON_FINISHED, info));
        }
    }
}
