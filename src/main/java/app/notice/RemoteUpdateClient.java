/*
 * Wraps an AssistBinder. The constructor registers a callback stub with it, release unregisters
 * the stub, and isAlive asks the binder for new notices. Every RemoteException is swallowed. After
 * release, or on any remote failure, isAlive returns false. The stub forwards each notice change
 * to its listener field only while that field is set.
 */
package app.notice;

import android.os.RemoteException;

import app.assist.binder.AssistBinder;
import input.update.model.UpdateItem;
import notice.listener.NoticeCallback;
import notice.listener.NoticeListener;

public class RemoteUpdateClient {
    public AssistBinder    remote;
    public RemoteCallbackStub callback;

    public RemoteUpdateClient(AssistBinder remote) {
        this.remote = remote;
        this.callback = new RemoteCallbackStub();
        try {
            remote.registerNoticeTextCallback(this.callback);
        } catch (RemoteException e) {
        }
    }

    public void release() {
        try {
            if (remote != null && callback != null) {
                remote.unregisterNoticeTextCallback(callback);
            }
        } catch (RemoteException e) {
        }
        // Clearing the listener means callbacks that still arrive after release reach no one.
        if (callback != null) { callback.listener = null; }
        callback = null;
        remote = null;
    }

    public boolean isAlive() {
        if (remote != null) {
            try {
                return remote.hasNewNotice();
            } catch (RemoteException e) {
            }
        }
        return false;
    }

    /**
     * Binder-side callback that passes each notice item and unlocked flag on to the current
     * NoticeCallback, if any.
     */
    public static class RemoteCallbackStub extends NoticeListener.Stub {

        public NoticeCallback listener;

        @Override
        public void onNoticeChanged(UpdateItem item, boolean unlocked) {
            if (listener != null) {
                listener.onNotice(item, unlocked);
            }
        }
    }

}
