/*
 * Clients subclass this and register its listener field to receive events. The CallbackForwarder
 * turns each event into a message, and the CallbackHandler runs on the main looper and dispatches
 * each message by its what code to the matching abstract method. The handler holds the callback
 * only through a weak reference, so a message that arrives after the callback has been garbage
 * collected is dropped.
 */
package app.download.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;
import app.log.Logger;
import app.report.util.ReportUtils;

import java.lang.ref.WeakReference;

/*
 * Receives download task events and delivers them on the main thread.
 */
public abstract class DownloadCallback
{
    /**
     * Bound to the main looper no matter which thread constructs the callback, so the four
     * abstract methods always run on the main thread.
     */
    private static class CallbackHandler extends Handler
    {
        public WeakReference<DownloadCallback> callbackRef;

        public CallbackHandler(DownloadCallback callback)
        {
            super(Looper.getMainLooper());
            callbackRef = new WeakReference<DownloadCallback>(callback);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The callback has been collected, so there is nothing to notify and the message is
            // discarded.
            if (callbackRef.get() == null)
            {
                return;
            }
            DownloadCallback callback = callbackRef.get();
            int msgType = msg.what;
            TaskInfo taskInfo = (TaskInfo)msg.obj;
            switch (msgType)
            {
            // A what code that matches none of the four constants falls through the switch and is
            // ignored.
            case ON_PROGRESS:
                callback.onProgress(taskInfo);
                break;
            case ON_STATUS_CHANGE:
                callback.onStatusChanged(taskInfo);
                if (Logger.DEBUG)
                {
                    ReportUtils.logVerbose(
                        ReportUtils.startBuilder("DownloadTaskCallBack callBack.onStatusChanged"),
                            taskInfo.downloadId, "APP");
                }
                break;
            case ON_ADDED:
                callback.onAdded(taskInfo);
                if (Logger.DEBUG)
                {
                    ReportUtils.logVerbose(
                        ReportUtils.startBuilder("DownloadTaskCallBack callBack.onAdded"),
                        taskInfo.downloadId, "APP");
                }
                break;
            case ON_REMOVED:
                callback.onRemoved(taskInfo);
                break;
            }
        }
    }

    /**
     * These what codes are shared with CallbackForwarder and must stay distinct from each other;
     * they are package-private, so only this package can post them.
     */
    static final int ON_PROGRESS = 0x4;
    static final int ON_STATUS_CHANGE = 0x3;
    static final int ON_ADDED = 0x1;
    static final int ON_REMOVED = 0x2;

    /**
     * Each instance gets its own forwarder and handler. The forwarder looks up handler when an
     * event arrives, so it does not matter that handler is initialised after listener.
     */
    public DownloadTaskListener listener = new CallbackForwarder(this);
    public CallbackHandler handler = new CallbackHandler(this);

    /**
     * called when downloading
     * 
     * @param info Download task information
     */
    public abstract void onProgress(TaskInfo info);

    /**
     * called when a task's status changes
     * 
     * @param info Download task information
     */
    public abstract void onStatusChanged(TaskInfo info);

    /**
     * called when a task is added
     * 
     * @param info Download task information
     */
    public abstract void onAdded(TaskInfo info);

    /**
     * called when a task is removed
     * 
     * @param info Download task information
     */
    public abstract void onRemoved(TaskInfo info);
}
