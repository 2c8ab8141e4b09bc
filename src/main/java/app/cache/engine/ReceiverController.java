/*
 * Polls for external storage to become mounted using a handler message loop. Each check on message
 * 2 tests the mount state. Once the storage is mounted, it releases config and unregisters the
 * mount receiver. If the storage stays unmounted through five checks, it unregisters the receiver
 * and stops polling.
 */
package app.cache.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.input.engine.api.DictionaryEngine;
import platform.device.support.ui.util.UiUtils;

import java.lang.ref.WeakReference;

public final class ReceiverController {
    public BroadcastReceiver mountReceiver = null;
    /**
     * While true, checks keep being scheduled. It becomes false once the storage is found mounted.
     */
    public boolean checkRunning;
    public Context context;
    public MountCheckHandler handler;
    /**
     * Guards unregistering so it happens at most once. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and the catch absorbs that.
     */
    public volatile boolean receiverRegistered;
    public DictionaryEngine config;

    /**
     * Calls config.release() first, then unregisters the receiver if it is registered.
     */
    public final void stopWatching() {
        config.release();

        if (mountReceiver != null && this.receiverRegistered) {
            try {
                context.unregisterReceiver(mountReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            this.receiverRegistered = false;
        }
    }

    public final void unregisterMountReceiver() {
        if (mountReceiver != null && this.receiverRegistered) {
            try {
                context.unregisterReceiver(mountReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            this.receiverRegistered = false;
        }
    }

    static class MountCheckHandler extends Handler {
        /**
         * A weak reference, so pending messages do not keep the controller alive. A message for an
         * owner that has been collected is ignored.
         */
        public WeakReference<ReceiverController> ownerRef;
        public int retryCount;

        public static void resetRetryCount(MountCheckHandler handler) {
            handler.retryCount = 0;
        }

        public MountCheckHandler(ReceiverController owner) {
            this.ownerRef = new WeakReference<>(owner);
            this.retryCount = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            ReceiverController owner = ownerRef.get();
            if (owner == null) return;

            if (msg.what == 2) {
                // With retryCount 0 to 4, each check runs and increments the count. If the storage
                // is still unmounted after the fifth check, the next message finds 5 and just
                // unregisters, roughly 50 s after the first check at 10 s spacing.
                if (this.retryCount < 5 && owner.checkRunning) {
                    ++this.retryCount;
                    owner.checkRunning = !UiUtils.isSdcardMounted();
                    if (owner.checkRunning) {
                        sendEmptyMessageDelayed(2, 10000L);
                    } else {
                        owner.stopWatching();
                    }
                } else {
                    owner.unregisterMountReceiver();
                }
            }
        }
    }

    public ReceiverController(DictionaryEngine config, Context context) {
        this.config = config;
        this.context = context;
    }
}
