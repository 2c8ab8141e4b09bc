/*
 * Handles messages on the given Looper, so the updates made in handleMessage run on that looper's
 * thread. Codes 1, 3 and 5 hand the payload to manager methods. Code 2 removes a task by url and
 * reports it through onRemoved, and code 4 turns a percentage into a downloaded byte count. Codes
 * 6 and 7 set and clear the observer listener.
 */
package app.download.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;
import app.download.ui.TaskInfo;
import app.log.Logger;

import java.util.Map;

public class DownloadHandler extends Handler {

    public final DownloadManagerImpl manager;

    public DownloadHandler(DownloadManagerImpl manager, Looper looper) {
        super(looper);

        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        TaskInfo info = null;
        switch (msg.what) {
            case 1:
                manager.updateObserverInfo((TaskInfo) msg.obj);
                break;
            case 2: {
                // 移除任务并通知监听者
                final String url = (String) msg.obj;
                final Map<String, TaskInfo> observerInfos = manager.observerInfos;
                if (null != observerInfos) {
                    info = observerInfos.get(url);
                    manager.observerInfos.remove(url);
                }
                // The listener is told even when the url had no entry, and onRemoved then receives
                // null.
                final DownloadTaskListener listener = manager.observerListener;
                if (null != listener) {
                    listener.onRemoved(info);
                }
                break;
            }
            case 3:
                manager.handleOnStatusChanged(msg.arg1, msg.arg2, msg.obj);
                break;
            case 4: {
                // 根据url更新进度
                final String url = (String) msg.obj;
                final int percent = msg.arg1;
                final Map<String, TaskInfo> observerInfos = manager.observerInfos;
                if (null != observerInfos) {
                    info = observerInfos.get(url);
                }
                // Progress for a url with no tracked entry is dropped without notifying the
                // listener.
                if (null == info) {
                    break;
                }
                if (Logger.DEBUG) {
                    Logger.log("DownloadManagerImpl", "handleOnProgress : by url " + url + " percent: " + percent);
                }
                info.priority = 3;
                // Turns the percentage into bytes: total 2000 at 40 percent gives 2000 * 40 / 100
                // = 800.
                info.downloaded = info.total * percent / 100L;
                final DownloadTaskListener listener = manager.observerListener;
                if (null != listener) {
                    listener.onProgress(info);
                }
                break;
            }
            case 5:
                manager.handleOnProgress((TaskInfo) msg.obj);
                break;
            case 6:
                // Setting and clearing the listener go through this queue, so they take effect in
                // order with the other messages handled here.
                manager.observerListener = (DownloadTaskListener) msg.obj;
                break;
            case 7:
                manager.observerListener = null;
                break;
            default:
                break;
        }
    }
}
