/*
 * Handler whose looper belongs to a newly started handler thread named by a ThreadId; every
 * incoming message is forwarded to the subclass's dispatch method.
 */
package app.cache.executor;

import android.os.Handler;
import android.os.Message;

import app.engine.api.TaskMarker;
import app.engine.api.ThreadId;
import support.common.view.util.helper.UiUtils;

public abstract class ThreadHandler extends Handler {
    public Handler handler;
    public TaskMarker owner;

    /**
     * Passes 10 as the priority when none is given.
     */
    public ThreadHandler(ThreadId threadId) {
        super(UiUtils.startHandlerThread(threadId.id, threadId.threadName, 10).getLooper());
    }

    public ThreadHandler(ThreadId threadId, int priority) {
        super(UiUtils.startHandlerThread(threadId.id, threadId.threadName, priority).getLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        dispatch(msg);
    }

    public abstract void dispatch(Message msg);
}
