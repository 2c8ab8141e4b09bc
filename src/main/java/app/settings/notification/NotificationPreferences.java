/*
 * Keeps two notification checkboxes in step with two remote services: a hotword notification flag
 * in the assistant service's config store, and a search notification flag under id 8224 in the
 * input-method settings client. onNewIntent, and onConnected while loaded is already true, look
 * the checkboxes up in the host PreferenceActivity and copy the stored values into them. onStart
 * writes the current checkbox states back. Both services are acquired in the constructor with this
 * page as their connection listener, and destroy releases them.
 */
package app.settings.notification;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import assist.settings.RemotePrefs;
import app.settings.page.SettingsPageBase;

import com.valsaro.inputmethod.R;

public class NotificationPreferences extends SettingsPageBase implements Preference.OnPreferenceClickListener, ConnectionListener {
    /**
     * Must be the hosting PreferenceActivity, because onNewIntent and onConnected cast it to look
     * up the checkboxes.
     */
    public Context context;
    public AssistServiceProxy assistantService;
    public ImeServiceClient settingsManager;
    public CheckBoxPreference notificationPref;
    public CheckBoxPreference searchNotificationPref;
    /**
     * Set true by onNewIntent and false by onStart; onConnected reloads the checkboxes only while
     * it is true.
     */
    public boolean loaded;
    
    public NotificationPreferences(Context context) {
        this.context = context;
        // Registry ids 48 and 16 acquired here are the same ones destroy releases, so each acquire
        // has a matching release.
        this.assistantService = (AssistServiceProxy) ServiceRegistry.acquire(this.context, 48);
        this.assistantService.addListener(this);
        this.settingsManager = (ImeServiceClient) ServiceRegistry.acquire(this.context, 16);
        this.settingsManager.addListener(this);
    }
    
    @Override
    public void setPageFlag(int flag) {
    
    }
    
    @Override
    public void onCreatePage(Intent intent) {
    
    }
    
    @Override
    public int getPreferenceXml() {
        return R.xml.notification_settings;
    }
    
    @Override
    public View getView() {
        return null;
    }
    
    @Override
    public int getViewType() {
        return 3328;
    }
    
    @Override
    public void onStart() {
        int checked = 0;
        this.loaded = false;
        // Pushes the checkbox states out rather than reading them, so both checkbox fields must
        // already have been set by onNewIntent or onConnected. A RemoteException on the write is
        // swallowed, and a null config store skips only the hotword write.
        RemotePrefs configStore = this.assistantService.getConfigStore();
        if (configStore != null) {
            try {
                configStore.remote.setBoolean("setting_hotword_notification_enable", this.notificationPref.isChecked());
            } catch (RemoteException e) {
            }
        }
        // The search flag is written only while the settings client is connected; otherwise its
        // checkbox state is not saved.
        if (this.settingsManager.isConnected()) {
            if (this.searchNotificationPref.isChecked()) {
                checked = 1;
            }
            // checked is 1 when the box is ticked, so this passes the checkbox state unchanged.
            this.settingsManager.setBooleanValue(8224, checked != 0);
        }
    }
    
    @Override
    public void destroy() {
        ServiceRegistry.release(this.context, 16, false);
        ServiceRegistry.release(this.context, 48, false);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    
    }
    
    @Override
    public void onConnected() {
        // Runs its body only after onNewIntent has set loaded and before onStart clears it; the
        // body repeats onNewIntent's loading.
        if (this.loaded) {
            this.loaded = true;
            this.notificationPref = (CheckBoxPreference) ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_notification_enable_key));
            this.searchNotificationPref = (CheckBoxPreference) ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_search_notification_enable_key));
            RemotePrefs configStore = this.assistantService.getConfigStore();
            if (configStore != null) {
                this.notificationPref.setChecked(configStore.getBoolean("setting_hotword_notification_enable", true));
                // Reads the same id 8224 that onStart writes, and shows the box unchecked while
                // the settings client is disconnected.
                boolean searchEnabled = this.settingsManager.isConnected() ? this.settingsManager.getBooleanValue(8224) : false;
                this.searchNotificationPref.setChecked(searchEnabled);
                this.searchNotificationPref.setOnPreferenceClickListener(this);
            }
        }
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Consumes clicks on the search notification checkbox, the only preference this page
        // attaches the listener to; any other key returns false.
        if (TextUtils.equals(context.getString(R.string.setting_search_notification_enable_key), key)) {
            return true;
        }
        return false;
    }
    
    @Override
    public void onDisconnected() {
    
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        this.loaded = true;
        this.notificationPref = (CheckBoxPreference) ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_notification_enable_key));
        this.searchNotificationPref = (CheckBoxPreference) ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_search_notification_enable_key));
        RemotePrefs configStore = this.assistantService.getConfigStore();
        // With no config store, neither checkbox is updated and the click listener is not
        // attached, so onPreferenceClick never sees the search checkbox.
        if (configStore != null) {
            this.notificationPref.setChecked(configStore.getBoolean("setting_hotword_notification_enable", true));
            boolean searchEnabled = this.settingsManager.isConnected() ? this.settingsManager.getBooleanValue(8224) : false;
            this.searchNotificationPref.setChecked(searchEnabled);
            this.searchNotificationPref.setOnPreferenceClickListener(this);
        }
    }
}
