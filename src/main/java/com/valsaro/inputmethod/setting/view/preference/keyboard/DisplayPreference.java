/*
 * Connects the display preference screen to settings kept by the main input service. show2 finds
 * the preferences in the hosting PreferenceActivity, loads the balloon and full-landscape
 * checkboxes from boolean settings, gives the font-size preference the service reference, and sets
 * the click listener on the layout entry. onHide writes both checkboxes back while the service is
 * connected. If the service is not yet connected at construction, onConnected repeats show2 once
 * it is, provided the page is active. onExit releases both services acquired in the constructor.
 */
package com.valsaro.inputmethod.setting.view.preference.keyboard;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.cache.ConnectionListener;
import com.valsaro.inputmethod.cache.ServiceRegistry;
import com.valsaro.inputmethod.service.assist.external.impl.AssistClient;
import com.valsaro.inputmethod.service.main.MainInputService;
import com.valsaro.inputmethod.setting.SettingLauncher;
import com.valsaro.inputmethod.setting.view.manager.callback.SettingViewNavigator;
import com.valsaro.inputmethod.setting.view.preference.BaseSettingPage;

public final class DisplayPreference extends BaseSettingPage
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        ConnectionListener
{

    protected Context context;
    private CheckBoxPreference balloonPreference;
    private CandidateFontSizePreference fontSizePreference;
    private CheckBoxPreference fullLandscapePreference;
    private Preference layoutPreference;
    private boolean active;
    private MainInputService settings;
    private SettingViewNavigator host;
    private AssistClient assistService;

    public DisplayPreference(Context context, SettingViewNavigator navigator) {
        this.context = context;
        host = navigator;
        settings = (MainInputService) ServiceRegistry.getService(this.context, 16);
        // The page registers for connection events only when the service is not already connected.
        if (!settings.isConnected()) {
            settings.addListener(this);
        }
        assistService = (AssistClient) ServiceRegistry.getService(this.context, 48);
    }

    @Override
    public void onEnter(Intent intent) {

    }

    @Override
    public void onExit() {
        ServiceRegistry.release(context, 16);
        ServiceRegistry.release(context, 48);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public int getSettingId() {
        return R.xml.display_settings;
    }

    @Override
    public void onConnected() {
        // The preferences are loaded only when the page is showing; a hidden page loads them in
        // its next show2.
        if (active) {
            show2(null);
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onHide() {
        active = false;
        // onHide relies on show2 having already assigned the checkbox fields; the values are
        // written under the same keys that show2 reads.
        if (settings.isConnected()) {
            settings.setBooleanSetting(8204,
                    balloonPreference.isChecked());
            settings.setBooleanSetting(8205,
                    fullLandscapePreference.isChecked());
        }
    }

    @Override
    public void show2(Intent intent) {
        active = true;
        // The context must be the PreferenceActivity that holds display_settings, because every
        // lookup casts it to that type.
        balloonPreference = (CheckBoxPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_balloon_enable_key));
        // 调整预选字大小
        fontSizePreference = (CandidateFontSizePreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_candidate_text_size));
        fontSizePreference.setOnPreferenceChangeListener(this);
        // The font-size preference is given the service reference directly, so it can use the
        // settings itself.
        fontSizePreference.settings = settings;
        layoutPreference = ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_layout_key));
        if (layoutPreference != null) {
            layoutPreference.setOnPreferenceClickListener(this);
        }
        fullLandscapePreference = (CheckBoxPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_land_keyboard_full));
        // Both checkboxes always take their state from the service, which replaces any value the
        // preference had stored.
        balloonPreference.setChecked(settings.getBooleanSetting(8204));
        fullLandscapePreference.setChecked(settings.getBooleanSetting(8205));
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public int getViewType() {
        return 2560;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Any change is accepted, so the preference stores the new value itself.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == layoutPreference) {
            SettingLauncher.launch(context, null, 3840);
        }
        // Returning false leaves the click to the preference's default handling after the layout
        // screen is launched.
        return false;
    }

}
