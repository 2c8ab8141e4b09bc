/*
 * Forwards each of the four download task events to its owning DownloadCallback by wrapping the
 * TaskInfo in a message and sending it to that callback's handler, so the callback's own methods
 * run on the handler's thread instead of the calling thread. The handler is read from the owner at
 * every event, not kept at construction.
 */
package app.download.ui;

import android.os.Handler;

import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;
import app.log.Logger;
import app.report.util.ReportUtils;

public class CallbackForwarder implements DownloadTaskListener
{
    public final DownloadCallback owner;

    @Override
    public void onProgress(TaskInfo info)
    {
        Handler handler = owner.handler;
        handler.sendMessage(handler.obtainMessage(DownloadCallback.ON_PROGRESS, info));
    }

    @Override
    public void onStatusChanged(TaskInfo info)
    {
        if (Logger.DEBUG)
        {
            // The trace is compiled in only when Logger.DEBUG is set and is keyed by the task's
            // download id; progress and removal events are not traced.
            ReportUtils.logVerbose(ReportUtils.startBuilder("DownloadTaskCallBack onStatusChanged"),
                info.downloadId, "APP");
        }
        Handler handler = owner.handler;
        handler.sendMessage(handler.obtainMessage(DownloadCallback.ON_STATUS_CHANGE, info));
    }

    @Override
    public void onAdded(TaskInfo info)
    {
        if (Logger.DEBUG)
        {
            ReportUtils.logVerbose(ReportUtils.startBuilder("DownloadTaskCallBack onAdded"),
                info.downloadId, "APP");
        }
        Handler handler = owner.handler;
        handler.sendMessage(handler.obtainMessage(DownloadCallback.ON_ADDED, info));
    }

    @Override
    public void onRemoved(TaskInfo info)
    {
        Handler handler = owner.handler;
        handler.sendMessage(handler.obtainMessage(DownloadCallback.ON_REMOVED, info));
    }

    /**
     * The owner must be non-null, because every event dereferences owner.handler.
     */
    public CallbackForwarder(DownloadCallback cb)
    {
        owner = cb;
    }
}
