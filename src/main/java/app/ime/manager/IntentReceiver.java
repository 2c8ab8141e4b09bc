/*
 * Passes each received broadcast's action and intent to the IME manager's assist installer.
 */
package app.ime.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards received broadcasts to the IME manager's action handler.
 */
public class IntentReceiver extends BroadcastReceiver {
    public final ImeManager service;

    public IntentReceiver(ImeManager service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts arriving while the installer is null are dropped, not queued for later.
        if (service.assistInstaller == null) {
            return;
        }
        String action = intent.getAction();
        service.assistInstaller.handleAction(action, intent);
    }
}
