/*
 * Turns each connectivity broadcast into one message on the download manager's work handler, so
 * the work runs on that handler's thread instead of inside onReceive.
 */
package app.download.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands connectivity changes to the download queue's work handler (message 18).
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public final DownloadManagerImpl manager;

    public ConnectivityReceiver(DownloadManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiving Context is passed as the message's obj. How message 18 is handled is up to
        // the work handler.
        manager.workHandler.sendMessage(manager.workHandler.obtainMessage(18, context));
    }
}
