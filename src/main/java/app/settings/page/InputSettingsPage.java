/*
 * Connects two entries of an input settings screen to navigation between setting views. The
 * constructor takes the engine client (registry key 16) and the assist proxy (key 48) from
 * ServiceRegistry and registers this page as a connection listener on both. onNewIntent then finds
 * the basic and display preferences in the hosting PreferenceActivity and makes this page their
 * click listener. A click on either one asks the controller, cast to SettingViewManager, to switch
 * views. destroy releases both registry keys and dismisses the dialog if one is set.
 */
package app.settings.page;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.page.contract.PageMarker;
import app.setting.container.SettingViewManager;

import com.valsaro.inputmethod.R;

/**
 * ime basic setting controller.
 */
public class InputSettingsPage extends SettingsPageBase
        implements Preference.OnPreferenceClickListener,
        ConnectionListener {

    public ImeServiceClient engine;

    public AssistServiceProxy shopService;

    public Dialog dialog;

    public Preference basicPref;
    public Preference displayPref;
    public Context context;
    public PageMarker controller;

    public InputSettingsPage(Context context, PageMarker controller) {
        this.context = context;
        this.controller = controller;

        // The registry returns objects for keys 16 and 48, which are cast to the engine client and
        // the assist proxy. destroy releases the same two keys, so acquire and release stay
        // paired.
        engine = (ImeServiceClient) ServiceRegistry.acquire(this.context, 16);
        engine.addListener(this);
        shopService = (AssistServiceProxy) ServiceRegistry.acquire(this.context, 48);
        shopService.addListener(this);
    }

    @Override
    public void setPageFlag(int flag) {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNewIntent(Intent data) {
        // The context is cast to PreferenceActivity, so this page only works inside one. A lookup
        // may return null, and only a preference that was found gets this page as its click
        // listener; otherwise the field stays null.
        basicPref = ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_basic_key));
        if (null != basicPref) {
            basicPref.setOnPreferenceClickListener(this);
        }

        displayPref = ((PreferenceActivity) context).findPreference(context.getString(R.string.setting_display_key));
        if (null != displayPref) {
            displayPref.setOnPreferenceClickListener(this);
        }

    }

    @Override
    public void onCreatePage(Intent data) {

    }

    @Override
    public int getPreferenceXml() {
        return R.xml.input_settings;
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
        return 2048;
    }

    @Override
    public void onDisconnected() {
        // ignore
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void destroy() {
        ServiceRegistry.release(context, 16, false);
        ServiceRegistry.release(context, 48, false);
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The clicked preference is compared by identity with the stored ones to pick the target
        // view type: basic gives 2304 and display gives 2560. Anything else keeps 0, so the click
        // is not consumed and the method returns false.
        int viewType = 0;
        if (preference == basicPref) {
            viewType = 2304;
        } else if (preference == displayPref) {
            viewType = 2560;
        }
        if (viewType != 0) {
            ((SettingViewManager) controller).switchTo(viewType, 1, null);
            return true;
        }
        return false;
    }
}
