/*
 * Owns clipboard registration for one context and text receiver. startListening fetches the
 * ClipboardManager and adds the shared listener. stopListening removes the listener and clears the
 * manager, so the listener finds null and stays idle until the next start. Both methods swallow
 * every Throwable.
 */
package app.ime.manager;

import android.content.ClipboardManager;
import android.content.Context;

import input.text.callback.TextReceiver;

public class ClipboardMonitor {
    public final Context context;
    public final TextReceiver callback;
    public ClipboardManager clipboardManager;

    public static final String TAG = "d";

    /**
     * Created once per monitor, so the same instance is added and later removed, which lets the
     * removal match the registration.
     */
    public ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardListener(this);

    public ClipboardMonitor(Context c, TextReceiver cb) {
        context = c;
        callback = cb;
    }

    /**
     * Static accessors let ClipboardListener read the manager and the receiver of the monitor it
     * was given.
     */
    public static ClipboardManager getClipboardManager(ClipboardMonitor monitor) {
        return monitor.clipboardManager;
    }

    public static TextReceiver getCallback(ClipboardMonitor monitor) {
        return monitor.callback;
    }

    public void startListening() {
        try {
            clipboardManager = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
            // Registering and unregistering both lock the monitor, so an add and a remove cannot
            // interleave; the system-service lookup above runs outside the lock.
            synchronized (this) {
                if (clipboardManager != null) {
                    clipboardManager.addPrimaryClipChangedListener(clipListener);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public void stopListening() {
        try {
            synchronized (this) {
                if (clipboardManager != null) {
                    clipboardManager.removePrimaryClipChangedListener(clipListener);
                }
                // Cleared even when no removal happened, so the listener's null check makes later
                // changes no-ops.
                clipboardManager = null;
            }
        } catch (Throwable ignored) {
        }
    }
}
