/*
 * Shows input-method traffic statistics as preference summaries and lets the user reset them.
 * onNewIntent looks up every preference in the host PreferenceActivity, attaches this click
 * listener to the statistics and clear entries, and fills the summaries through refreshSummaries,
 * which reads totals and last-session figures from the settings client. Clicking the clear entry
 * zeroes each stored value and then refreshes, so the screen shows the reset figures at once.
 * Registry id 16, acquired in the constructor, is released in destroy.
 */
package app.settings.traffic;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.settings.page.SettingsPageBase;

import com.valsaro.inputmethod.R;

public class TrafficStatisticsPreferences extends SettingsPageBase implements Preference.OnPreferenceClickListener {
    public Context context;
    public ImeServiceClient settingsManager;
    /**
     * All Preference fields stay null until onNewIntent runs; refreshSummaries and the click
     * handling depend on them.
     */
    public Preference trafficStatisticsPref;
    public Preference downTotalPref;
    public Preference upTotalPref;
    public Preference useTimeTotalPref;
    public Preference lastDownPref;
    public Preference lastUpPref;
    public Preference lastUseTimePref;
    public Preference lastBeginTimePref;
    public Preference clearPref;
    
    public TrafficStatisticsPreferences(Context context) {
        this.context = context;
        this.settingsManager = (ImeServiceClient) ServiceRegistry.acquire(this.context, 16);
    }
    
    @Override
    public void setPageFlag(int flag) {
    
    }
    
    @Override
    public void onCreatePage(Intent intent) {
    
    }
    
    @Override
    public int getPreferenceXml() {
        return R.xml.traffic_statistics_settings;
    }
    
    @Override
    public View getView() {
        return null;
    }
    
    @Override
    public int getViewType() {
        return 4352;
    }
    
    @Override
    public void onStart() {
    
    }
    
    @Override
    public void destroy() {
        ServiceRegistry.release(this.context, 16, false);
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Clicking the statistics entry only re-reads the stored values, while the clear entry
        // resets them first.
        if (preference == this.trafficStatisticsPref) {
            refreshSummaries();
            return true;
        } else if (preference == this.clearPref) {
            this.settingsManager.setFloatValue(16386, 0.0f);
            this.settingsManager.setFloatValue(16387, 0.0f);
            // Total use time is a long, written straight through the client's service object and
            // only while connected; a RemoteException is swallowed so the remaining resets still
            // run.
            ImeServiceClient imeServiceClient = this.settingsManager;
            if (imeServiceClient.isConnected()) {
                try {
                    imeServiceClient.service.setLong(12290, 0);
                } catch (RemoteException e) {
                }
            }
            this.settingsManager.setFloatValue(16388, 0.0f);
            this.settingsManager.setFloatValue(16389, 0.0f);
            this.settingsManager.setIntValue(4113, 0);
            // Ids 16386 to 16389 are floats, 12290 a long, 4113 an int and 20481 a string,
            // matching the getter refreshSummaries uses for each.
            this.settingsManager.setStringValue(20481, "");
            refreshSummaries();
            return true;
        }
        return false;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        this.trafficStatisticsPref = ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_traffic_statistics_key));
        this.trafficStatisticsPref.setOnPreferenceClickListener(this);
        this.downTotalPref = ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_traffic_use_down_total_key));
        this.upTotalPref = ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_traffic_use_up_total_key));
        this.useTimeTotalPref = ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_traffic_use_time_total_key));
        this.lastDownPref = ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_traffic_last_use_down_key));
        this.lastUpPref = ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_traffic_last_use_up_key));
        this.lastUseTimePref = ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_traffic_last_use_time_key));
        this.lastBeginTimePref = ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_traffic_last_use_begin_time_key));
        this.clearPref = ((PreferenceActivity) this.context).findPreference(context.getString(R.string.setting_traffic_statistics_clear_key));
        this.clearPref.setOnPreferenceClickListener(this);
        refreshSummaries();
    }
    
    public final void refreshSummaries() {
        // Stored float values are divided by 1000 and printed with Float's string form plus KB;
        // for example, 2500.0 becomes 2.5KB and 0 becomes 0.0KB.
        this.downTotalPref.setSummary(((this.settingsManager.getFloatValue(16386) / 1000.0f) + "") + "KB");
        this.upTotalPref.setSummary(((this.settingsManager.getFloatValue(16387) / 1000.0f) + "") + "KB");
        // Total use time falls back to 0 when the client is disconnected or the remote read fails,
        // so it then shows as a zero duration.
        long useTime = 0;
        if (this.settingsManager.isConnected()) {
            try {
                useTime = this.settingsManager.service.getLong(12290);
            } catch (RemoteException e) {
            }
        }
        this.useTimeTotalPref.setSummary(formatDuration(useTime));
        this.lastDownPref.setSummary(((this.settingsManager.getFloatValue(16388) / 1000.0f) + "") + "KB");
        this.lastUpPref.setSummary(((this.settingsManager.getFloatValue(16389) / 1000.0f) + "") + "KB");
        // The last use time is an int widened to long for formatDuration; the begin time is shown
        // exactly as stored.
        this.lastUseTimePref.setSummary(formatDuration((long) this.settingsManager.getIntValue(4113)));
        this.lastBeginTimePref.setSummary(this.settingsManager.getStringValue(20481));
    }
    
    // Formats a number of seconds as hours, minutes and seconds.
    public final String formatDuration(long seconds) {
        // Example: 3725 gives 1 hour with remainder 125, so 2 minutes and 5 seconds; the three
        // ints fill the setting_duration_time format in that order.
        int hours = (int) (seconds / 3600);
        long remainder = seconds % 3600;
        return String.format(context.getString(R.string.setting_duration_time), new Object[]{Integer.valueOf(hours), Integer.valueOf((int) (remainder / 60)), Integer.valueOf((int) (remainder % 60))});
    }
}
