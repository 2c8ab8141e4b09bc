/*
 * Binds the candidate display preference screen to values kept by the input service. The
 * constructor acquires the service client from the registry and, if it is not yet connected,
 * listens for onConnected. onNewIntent looks the preferences up in the hosting PreferenceActivity
 * and loads the two checkboxes from service keys 8204 and 8205. onStart writes those checkbox
 * states back to the service. destroy drops the listener and releases both registry entries
 * acquired in the constructor.
 */
package app.setting.candidate;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.dict.ImeUtils;
import app.ime.install.ImeServiceClient;
import app.page.contract.PageMarker;
import app.settings.page.SettingsPageBase;
import app.settings.page.SettingsPageMarker;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.preference.keyboard.CandidateFontSizePreference;

public class CandidateSettingsPrefs extends SettingsPageBase implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, SettingsPageMarker, ConnectionListener {
    /**
     * Must be a PreferenceActivity, since every preference lookup casts it to one.
     */
    public Context context;

    public CheckBoxPreference balloonPref;

    public CandidateFontSizePreference fontSizePref;

    public CheckBoxPreference fullKeyboardPref;

    public Preference layoutPref;

    public ImeServiceClient service;

    /**
     * Set by onNewIntent and cleared by onStart; onConnected rebinds the preferences only while it
     * is true.
     */
    public boolean loaded;

    public CandidateSettingsPrefs(Context context, PageMarker pageMarker) {
        this.context = context;
        // The listener is added only when the client is not connected yet; otherwise onNewIntent
        // alone loads the preferences.
        service = (ImeServiceClient) ServiceRegistry.acquire(this.context, 16);
        if (!service.isConnected()) {
            service.addListener(this);
        }
        AssistServiceProxy assistServiceProxy = (AssistServiceProxy) ServiceRegistry.acquire(this.context, 48);
    }

    public void destroy() {
        service.removeListener(this);
        ServiceRegistry.release(context, 16, false);
        ServiceRegistry.release(context, 48, false);
    }

    public int getPreferenceXml() {
        return R.xml.display_settings;
    }

    public int getViewType() {
        return 2560;
    }

    /**
     * Repeats the binding done in onNewIntent, so a connection that arrives after onNewIntent but
     * before onStart refreshes the checkboxes from the service.
     */
    public void onConnected() {
        if (loaded) {
            loaded = true;
            balloonPref = (CheckBoxPreference) ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_balloon_enable_key));
            fontSizePref = (CandidateFontSizePreference) ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_candidate_text_size));
            fontSizePref.setOnPreferenceChangeListener(this);
            // The font size listeners read this client back from the preference's fontSizeSettings
            // field to write key 4107.
            fontSizePref.setFontSizeSettings(service);
            layoutPref = ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_layout_key));
            // Only the layout entry may be absent; the other preferences are expected to exist in
            // the XML.
            if (layoutPref != null) {
                layoutPref.setOnPreferenceClickListener(this);
            }
            fullKeyboardPref = (CheckBoxPreference) ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_land_keyboard_full));
            balloonPref.setChecked(service.getBooleanValue(8204));
            fullKeyboardPref.setChecked(service.getBooleanValue(8205));
        }
    }

    public void onDisconnected() {
    }

    /**
     * Returning true accepts every change, so the preference keeps the new value.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }

    /**
     * Returning false lets the default click handling continue after the settings page for code
     * 3840 is launched.
     */
    public boolean onPreferenceClick(Preference preference) {
        if (preference == layoutPref) {
            ImeUtils.launchSettings(context, null, 3840);
        }
        return false;
    }

    /**
     * Ends the loaded window first, then pushes the checkbox states to the service; when
     * disconnected nothing is written.
     */
    public void onStart() {
        loaded = false;
        if (!service.isConnected()) {
            return;
        }
        // balloonPref and fullKeyboardPref are assigned by onNewIntent or onConnected, one of
        // which must have run before this.
        service.setBooleanValue(8204, balloonPref.isChecked());
        service.setBooleanValue(8205, fullKeyboardPref.isChecked());
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void setPageFlag(int flag) {
    }

    public View getView() {
        return null;
    }

    public void onCreatePage(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
        loaded = true;
        balloonPref = (CheckBoxPreference) ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_balloon_enable_key));
        fontSizePref = (CandidateFontSizePreference) ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_candidate_text_size));
        fontSizePref.setOnPreferenceChangeListener(this);
        fontSizePref.setFontSizeSettings(service);
        layoutPref = ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_layout_key));
        if (layoutPref != null) {
            layoutPref.setOnPreferenceClickListener(this);
        }
        fullKeyboardPref = (CheckBoxPreference) ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_land_keyboard_full));
        balloonPref.setChecked(service.getBooleanValue(8204));
        fullKeyboardPref.setChecked(service.getBooleanValue(8205));
    }
}
