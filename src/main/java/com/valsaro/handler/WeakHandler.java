/*
 * Delivers messages on the main thread to a callback held only weakly, so the handler does not
 * keep it alive; once it is collected, messages are ignored.
 */
package com.valsaro.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {

    public static interface MessageCallback {
        public void handleMessage(Message message);
    }

    private WeakReference<MessageCallback> callbackRef;

    public WeakHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        callbackRef = new WeakReference<WeakHandler.MessageCallback>(callback);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Null once the callback has been garbage collected.
        MessageCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

}
