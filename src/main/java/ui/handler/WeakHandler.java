/*
 * Main-looper Handler forwarding messages to a weakly held MessageCallback, so pending messages
 * don't keep it alive.
 */
package ui.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * WeakReference解决Handler导致的内存泄漏
 */
public class WeakHandler extends Handler {

    public WeakReference<MessageCallback> listenerRef;

    public WeakHandler(MessageCallback listener) {
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // After the callback is collected, messages are dropped silently; callers must hold their
        // own strong reference.
        MessageCallback listener = listenerRef.get();
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

}
