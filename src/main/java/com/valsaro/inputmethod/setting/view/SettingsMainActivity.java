/*
 * Hosts the main settings screen, whose content is a MainController built lazily in
 * getBaseSettingView from the launching intent. onCreate starts an UpdateController check with
 * this activity as both dialog host and confirm callback, and onConfirm closes the activity.
 * onResume passes the intent to the controller's tab host and runs a one-time initialisation once
 * prefs and the account manager are both connected. After the tabs exist, it reapplies the launch
 * intent, and permission results are forwarded to the tab host.
 */
package com.valsaro.inputmethod.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.device.Label;
import app.setting.base.BaseInputActivity;
import app.setting.base.BaseSettingView;
import app.main.MainController;
import app.update.UpdateConfirmListener;
import app.update.UpdateController;

import com.valsaro.minebex.analyse.annotations.PageTag;

@Label("settings/main")
@PageTag(id = true, value = "SettingsMainActivity")
public class SettingsMainActivity extends BaseInputActivity implements UpdateConfirmListener {

    public UpdateController settingsPresenter;
    public MainController settingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsPresenter = new UpdateController(mContext, null);
        settingsPresenter.dialogHost = this;
        settingsPresenter.confirmCallback = this;
        // All three flags are passed as false; this activity hears back through dialogHost and
        // confirmCallback.
        settingsPresenter.checkUpdate(false, false, false);
    }

    @Override
    public int getLayoutXml() {
        return 0;
    }

    @Override
    public boolean useToolBarHelper() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // settingView stays null until getBaseSettingView is first called, so the forward is
        // skipped before then.
        if (settingView != null) {
            settingView.tabHost.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (settingView != null) {
            Intent intent = getIntent();
            // resumed is set just before the check below, so on this path only initialized and the
            // two connection states decide it.
            settingView.resumed = true;
            settingView.tabHost.onNewIntent(intent);
            settingView.launchIntent = intent;
            // 两个服务都连上后只初始化一次
            if (!settingView.initialized && settingView.resumed && settingView.prefs.isConnected()
                    && settingView.accountManager.isConnected()) {
                // initialized is set before message 2 is posted, so a later resume cannot post it
                // again.
                settingView.initialized = true;
                settingView.handler.sendEmptyMessage(2);
            }
            // Refreshes on every resume once the tabs are built; a pending build applies it itself.
            if (settingView.initialized && settingView.tabs != null) {
                settingView.applyLaunchIntent();
            }
        }
    }

    @Override
    public BaseSettingView getBaseSettingView() {
        if (settingView == null) {
            // Created once and then reused, so onResume and the permission forwarding act on the
            // same controller.
            settingView = new MainController(mContext, null, getIntent());
        }
        return settingView;
    }

    public static void start(Context activity, Intent intent) {
        // Reuses the caller's intent with its extras and only sets the target class.
        intent.setClass(activity, SettingsMainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onConfirm() {
        // Accepting the update prompt ends this activity.
        finish();
    }
}
