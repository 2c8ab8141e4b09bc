/*
 * Same forwarding host as the normal settings activity, but built on PreferenceActivity. Each page
 * is shown by inflating its preference XML resource into the activity's preference screen rather
 * than by adding a view. Lifecycle, intent, result, permission, focus and low-memory callbacks go
 * to a ContainerProxy created in onCreate. attachPage and detachPage are the page manager's way to
 * show a page or close the host.
 */
package com.valsaro.inputmethod.setting.container;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.log.Logger;
import app.symbol.container.ContainerProxy;
import app.page.contract.ExtendedPage;
import app.page.contract.Page;
import app.page.contract.PageHost;

public class SysPreferenceActivity extends PreferenceActivity implements PageHost {
    public ContainerProxy settingsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger.DEBUG) Logger.debug("SysPreferenceActivity", "onCreate");
        // Created after super.onCreate so the PreferenceActivity list is ready before the proxy
        // can call attachPage.
        settingsHelper = new ContainerProxy(this, this);
        settingsHelper.onCreate();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Logger.DEBUG) Logger.debug("SysPreferenceActivity", "onStop");
        settingsHelper.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Logger.DEBUG) Logger.debug("SysPreferenceActivity", "onPause");
        settingsHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Logger.DEBUG) Logger.debug("SysPreferenceActivity", "onResume");
        // getIntent reflects the last onNewIntent, because that method calls setIntent before
        // forwarding.
        settingsHelper.onResume(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Logger.DEBUG) Logger.debug("SysPreferenceActivity", "onNewIntent");
        setIntent(intent);
        settingsHelper.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Logger.DEBUG)
            Logger.debug("SysPreferenceActivity", "onActivityResult requestCode: requestCoderequestCode: " + resultCode);
        settingsHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Logger.DEBUG)
            Logger.debug("SysPreferenceActivity", "onRequestPermissionsResult: " + requestCode);
        settingsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Logger.DEBUG) Logger.debug("SysPreferenceActivity", "onStop");
        settingsHelper.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Logger.DEBUG)
            Logger.debug("SysPreferenceActivity", "onWindowFocusChanged: hasFocus" + hasFocus);
        settingsHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // A false result from goBack hands the press to PreferenceActivity's default handling,
        // which finishes the activity.
        if (!settingsHelper.viewManager.goBack(null))
            super.onBackPressed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the page manager receives the low-memory signal; the proxy's other hooks are not
        // called here.
        settingsHelper.viewManager.onLowMemory();
    }

    @Override
    public void detachPage() {
        finish();
    }

    @Override
    public void attachPage(Page source) {
        if (Logger.DEBUG) Logger.debug("SysPreferenceActivity", "update");

        // Clears the current screen first, because addPreferencesFromResource adds to the existing
        // hierarchy. The source must be an ExtendedPage.
        setPreferenceScreen(null);
        addPreferencesFromResource(((ExtendedPage) source).getPreferenceXml());
    }
}
