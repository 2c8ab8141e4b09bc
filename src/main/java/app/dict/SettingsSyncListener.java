/*
 * Preference listener that records the wall-clock time of the latest settings update in the hub's
 * InnerPreferences.
 */
package app.dict;

import app.dict.model.InnerPreferences;
import app.prefs.async.PrefsStore;

public class SettingsSyncListener implements PrefsStore.Listener {
    /**
     * Read on each update, so the hub's settings field must be set before onUpdated runs.
     */
    public final BusinessHub business;

    public SettingsSyncListener(BusinessHub manager) {
        business = manager;
    }

    /**
     * Individual key changes are ignored; only onUpdated writes.
     */
    @Override
    public void onChanged(String key) {
    }

    // Stores the time of the latest settings change.
    @Override
    public void onUpdated() {
        InnerPreferences settings = business.settings;
        long now = System.currentTimeMillis();
        // Skips the write when the cached field already equals the current millisecond.
        if (settings.settingsUpdateKey != now) {
            settings.settingsUpdateKey = now;
            settings.putValue("settings_update_key", Long.valueOf(now));
        }
    }
}
