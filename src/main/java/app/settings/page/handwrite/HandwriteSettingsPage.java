/*
 * Keeps handwriting preferences and engine values in step in both directions. onNewIntent looks up
 * each preference in the hosting PreferenceActivity, attaches this page as listener, passes the
 * engine to the custom stroke and pen-up preferences and loads engine values into the widgets.
 * onConnected repeats that work when both services connect, but only while prefsBound is set.
 * onStart clears prefsBound and, if the engine is connected, writes widget values back under the
 * same keys and broadcasts the gesture switch state. onPreferenceChange refreshes summaries and
 * may show a one-time area notice. destroy releases registry keys 16 and 48.
 */
package app.settings.page.handwrite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.common.util.CommonUtils;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.dict.ImeUtils;
import app.ime.install.ImeServiceClient;
import app.settings.page.SettingsPageBase;
import app.common.UiUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.preference.handwrite.ColorPickerPreference;
import com.valsaro.inputmethod.setting.view.preference.handwrite.StrokeWidthPreference;
import com.valsaro.inputmethod.setting.view.preference.handwrite.WriteRecognizeSpeedPreference;

/**
 * Handwrite settings controller.
 */
public class HandwriteSettingsPage extends SettingsPageBase
        implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener,
        ConnectionListener {

    /**
     * Current context.
     */
    public Context context;
    public AssistServiceProxy shopService;
    public ImeServiceClient engine;

    public ListPreference portRecommendPref;
    public ListPreference writeSensitivePref;
    public ListPreference areaPref;
    public ListPreference cloudPref;
    public CheckBoxPreference pinyinTipPref;
    public CheckBoxPreference gestureSwitchPref;
    public PreferenceScreen gestureDisplayScreen;
    public StrokeWidthPreference strokeWidthPref;
    public ColorPickerPreference strokeColorPref;
    public WriteRecognizeSpeedPreference penUpTimePref;

    /**
     * Set to true by onNewIntent and to false by onStart. onConnected rebinds and reloads only
     * while it is true.
     */
    public boolean prefsBound;

    @Override
    public void onNewIntent(Intent data) {
        prefsBound = true;
        // Each lookup casts the context to PreferenceActivity. Entries with a null check are
        // optional. writeSensitivePref, gestureSwitchPref, strokeWidthPref, strokeColorPref and
        // penUpTimePref are used without a check and must exist in handwrite_settings.
        portRecommendPref = (ListPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.handwrite_port_recomanner_setting_key));
        if (null != portRecommendPref) {
            portRecommendPref.setOnPreferenceChangeListener(this);
        }

        writeSensitivePref = (ListPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_write_sensitive_key));
        writeSensitivePref.setOnPreferenceChangeListener(this);

        gestureSwitchPref = (CheckBoxPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_gesture_switch_key));

        pinyinTipPref = (CheckBoxPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_handwriting_pinyin_tip_key));

        strokeWidthPref = (StrokeWidthPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_stroke_width_key));
        strokeWidthPref.setEngine(engine);

        strokeColorPref = (ColorPickerPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_stroke_color_key));
        strokeColorPref.setEngine(engine);

        areaPref = (ListPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.handwrite_area_setting_key));
        if (null != areaPref) {
            areaPref.setOnPreferenceChangeListener(this);
        }

        cloudPref = (ListPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.handwrite_cloud_setting_key));
        if (null != cloudPref) {
            cloudPref.setOnPreferenceChangeListener(this);
        }

        gestureDisplayScreen = (PreferenceScreen) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_gesture_display_title_key));

        if (null != gestureDisplayScreen) {
            gestureDisplayScreen.setOnPreferenceClickListener(this);
        }

        penUpTimePref = (WriteRecognizeSpeedPreference) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_penuppu_time_key));
        penUpTimePref.setEngine(engine);

        // Engine values are now loaded into the widgets: integers become the list value string,
        // and the summary shows the matching entry.
        if (null != portRecommendPref) {
            int type = engine.getIntValue(4098);
            portRecommendPref.setValue(String.valueOf(type));
            portRecommendPref.setSummary(portRecommendPref.getEntry());
        }

        if (null != pinyinTipPref) {
            pinyinTipPref.setChecked(engine.getBooleanValue(8193));
        }

        writeSensitivePref.setValue(String.valueOf(engine.getIntValue(4099)));
        writeSensitivePref.setSummary(writeSensitivePref.getEntry());
        gestureSwitchPref.setChecked(engine.getBooleanValue(8194));

        if (null != areaPref) {
            int area = engine.getIntValue(4100);
            // An engine value of 2 is shown as 1, so a stored 2 selects entry "1". Because onStart
            // writes the list value back, the engine then holds 1.
            if (area == 2) {
                area = 1;
            }
            areaPref.setValue(String.valueOf(area));
            areaPref.setEnabled(true);
            areaPref.setSummary(areaPref.getEntry());
        }

        if (null != cloudPref) {
            int cloud = engine.getIntValue(4101);
            // When the engine returns -1, the value the assist service returns for "110002" is
            // shown instead.
            if (cloud == -1) {
                cloud = shopService.queryInt("110002");
            }
            cloudPref.setValue(String.valueOf(cloud));
            cloudPref.setSummary(cloudPref.getEntry());
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each handled list preference gets its summary updated for the new value. Returning true
        // in every case lets the change be stored.
        if (preference == portRecommendPref) {
            CommonUtils.updatePreferenceSummary(portRecommendPref, newValue);
        } else if (preference == writeSensitivePref) {
            CommonUtils.updatePreferenceSummary(writeSensitivePref, newValue);
        } else if (preference == areaPref) {
            CommonUtils.updatePreferenceSummary(areaPref, newValue);
            // Flag 8213 is set before the notice is shown, so the dialog appears at most once,
            // when the area value parses to 3 while the flag is still false. parseInt throws if
            // the value is not numeric.
            if (!engine.getBooleanValue(8213)
                    && (Integer.parseInt(areaPref.getValue()) == 3)) {
                engine.setBooleanValue(8213, true);
                AlertDialog dialog = (AlertDialog) UiUtils.buildAlertDialog(context,
                        context.getString(R.string.setting_ref_title),
                        context.getString(R.string.handwrite_area_setting_title_toast),
                        context.getString(R.string.button_text_iknown), (dialog1, which) -> dialog1.dismiss());
                dialog.show();
            }
        } else if (preference == cloudPref) {
            CommonUtils.updatePreferenceSummary(cloudPref, newValue);
        }
        return true;
    }

    public HandwriteSettingsPage(Context context) {
        this.context = context;
        engine = (ImeServiceClient) ServiceRegistry.acquire(
                this.context, 16);
        // A connection listener is added only for a service that is not yet connected, while
        // destroy removes both listeners in every case.
        if (!engine.isConnected()) {
            engine.addListener(this);
        }
        shopService = (AssistServiceProxy) ServiceRegistry.acquire(this.context, 48);
        if (!shopService.isConnected()) {
            shopService.addListener(this);
        }
    }

    @Override
    public void setPageFlag(int flag) {

    }

    @Override
    public void onStart() {
        // Clearing prefsBound makes later onConnected calls skip rebinding. If the engine is
        // disconnected, nothing is written back.
        prefsBound = false;
        if (!engine.isConnected()) {
            return;
        }
        if (null != portRecommendPref) {
            // Widget values go back under the keys they were loaded from, and parseInt throws on
            // any list value that is not numeric.
            engine.setIntValue(4098,
                    Integer.parseInt(portRecommendPref.getValue()));
        }

        if (null != pinyinTipPref) {
            engine.setBooleanValue(8193, pinyinTipPref.isChecked());
        }

        engine.setIntValue(4099, Integer.parseInt(writeSensitivePref.getValue()));
        engine.setBooleanValue(8194, gestureSwitchPref.isChecked());

        // The gesture switch state is also broadcast as the engine-param-changed action, with type
        // 1 and the checked flag as its value.
        Intent intent = new Intent("com.valsaro.inputmethod.action_engine_param_changed");
        intent.putExtra("extra_engine_param_type", 1);
        intent.putExtra("extra_engine_param_value", gestureSwitchPref.isChecked());
        context.sendBroadcast(intent);

        if (null != areaPref) {
            engine.setIntValue(4100, Integer.parseInt(areaPref.getValue()));
        }

        if (null != cloudPref) {
            engine.setIntValue(4101, Integer.parseInt(cloudPref.getValue()));
        }
    }

    @Override
    public void onCreatePage(Intent data) {

    }

    @Override
    public int getPreferenceXml() {
        return R.xml.handwrite_settings;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public int getViewType() {
        return 3072;
    }

    @Override
    public void onDisconnected() {
        // ignore
    }

    @Override
    public void onConnected() {
        // Waits until both services are connected, since either one connecting calls this method.
        // It then repeats the lookups and loads of onNewIntent, so the two bodies must be changed
        // together.
        if (engine.isConnected() && shopService.isConnected()) {
            if (!prefsBound) {
                return;
            }
            prefsBound = true;
            portRecommendPref = (ListPreference) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.handwrite_port_recomanner_setting_key));
            if (null != portRecommendPref) {
                portRecommendPref.setOnPreferenceChangeListener(this);
            }

            writeSensitivePref = (ListPreference) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.setting_write_sensitive_key));
            writeSensitivePref.setOnPreferenceChangeListener(this);

            gestureSwitchPref = (CheckBoxPreference) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.setting_gesture_switch_key));

            pinyinTipPref = (CheckBoxPreference) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.setting_handwriting_pinyin_tip_key));

            strokeWidthPref = (StrokeWidthPreference) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.setting_stroke_width_key));
            strokeWidthPref.setEngine(engine);

            strokeColorPref = (ColorPickerPreference) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.setting_stroke_color_key));
            strokeColorPref.setEngine(engine);

            areaPref = (ListPreference) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.handwrite_area_setting_key));
            if (null != areaPref) {
                areaPref.setOnPreferenceChangeListener(this);
            }

            cloudPref = (ListPreference) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.handwrite_cloud_setting_key));
            if (null != cloudPref) {
                cloudPref.setOnPreferenceChangeListener(this);
            }

            gestureDisplayScreen = (PreferenceScreen) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.setting_gesture_display_title_key));

            if (null != gestureDisplayScreen) {
                gestureDisplayScreen.setOnPreferenceClickListener(this);
            }

            penUpTimePref = (WriteRecognizeSpeedPreference) ((PreferenceActivity) context)
                    .findPreference(context.getString(R.string.setting_penuppu_time_key));
            penUpTimePref.setEngine(engine);

            if (null != portRecommendPref) {
                int type = engine.getIntValue(4098);
                portRecommendPref.setValue(String.valueOf(type));
                portRecommendPref.setSummary(portRecommendPref.getEntry());
            }

            if (null != pinyinTipPref) {
                pinyinTipPref.setChecked(engine.getBooleanValue(8193));
            }

            writeSensitivePref.setValue(String.valueOf(engine.getIntValue(4099)));
            writeSensitivePref.setSummary(writeSensitivePref.getEntry());
            gestureSwitchPref.setChecked(engine.getBooleanValue(8194));

            if (null != areaPref) {
                int area = engine.getIntValue(4100);
                if (area == 2) {
                    area = 1;
                }
                areaPref.setValue(String.valueOf(area));
                areaPref.setEnabled(true);
                areaPref.setSummary(areaPref.getEntry());
            }

            if (null != cloudPref) {
                int cloud = engine.getIntValue(4101);
                if (cloud == -1) {
                    cloud = shopService.queryInt("110002");
                }
                cloudPref.setValue(String.valueOf(cloud));
                cloudPref.setSummary(cloudPref.getEntry());
            }
        }
    }

    @Override
    public void destroy() {
        // Removes both connection listeners and releases registry keys 16 and 48, which the
        // constructor acquired.
        shopService.removeListener(this);
        engine.removeListener(this);
        ServiceRegistry.release(context, 16, false);
        ServiceRegistry.release(context, 48, false);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the gesture display screen is handled. It opens settings with view code 4864 and a
        // bundle whose "extra_web_link" is "#gesture", and consumes the click; any other
        // preference returns false.
        if (preference == gestureDisplayScreen) {
            Bundle data = new Bundle();
            data.putString("extra_web_link", "#gesture");
            ImeUtils.launchSettings(context, data, 4864);
            return true;
        }
        return false;
    }
}
