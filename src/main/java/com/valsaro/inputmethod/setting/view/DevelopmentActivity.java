/*
 * Presents the developer options screen as a list of switches backed by an assist service proxy
 * from ServiceRegistry under id 48. onCreate acquires the proxy, registers this activity as its
 * connection listener and builds the switches; onConnected then sets each switch from the service
 * state. Flipping a switch writes the new value back: the development switch through
 * setDevelopment, the others as booleans under key_apollo, key_native_http and key_web_http in the
 * remote config store. A final row opens NetworkFeedActivity, and onDestroy unregisters the
 * listener and releases the same registry id.
 */
package com.valsaro.inputmethod.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import app.device.Label;
import app.assist.bridge.AssistServiceProxy;
import assist.settings.RemotePrefs;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.setting.base.BaseInputActivity;
import ui.menu.ArrowMenuItem;
import ui.menu.CheckMenuItem;
import ui.menu.BaseMenuItem;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.more.menu.MenuListView;
import com.syredex.oknetworkmonitor.ui.NetworkFeedActivity;

@Label("settings/development")
@PageTag(id = true, value = "DevelopmentActivity")
public class DevelopmentActivity extends BaseInputActivity implements ConnectionListener {
    /**
     * Acquired in onCreate and released in onDestroy; every switch reads or writes through it.
     */
    public AssistServiceProxy mAssistService;
    public MenuListView menuList;
    public CheckMenuItem apolloSwitchItem;
    public CheckMenuItem nativeHttpSwitchItem;
    public CheckMenuItem webHttpSwitchItem;
    public CheckMenuItem debugSwitchItem;

    @Override
    public void onConnected() {
        // Runs only while the service is connected. key_native_http is read straight from the
        // config store and stays false when the store is null.
        if (mAssistService.isConnected()) {
            debugSwitchItem.setChecked(mAssistService.isDevelopment());
            apolloSwitchItem.setChecked(mAssistService.isApolloEnabled());
            AssistServiceProxy assistService = mAssistService;
            boolean nativeHttp = false;
            if (assistService.isConnected()) {
                RemotePrefs configStore = assistService.getConfigStore();
                if (configStore != null) {
                    nativeHttp = configStore.getBoolean("key_native_http", false);
                }
            }
            nativeHttpSwitchItem.setChecked(nativeHttp);
            webHttpSwitchItem.setChecked(mAssistService.isWebHttpEnabled());
        }
    }

    /**
     * Timeouts and disconnects leave the switches unchanged.
     */
    @Override
    public void onTimeout() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCenterTitle("开发者选项");
        // The acquire here and the release in onDestroy use the same id and this activity, so the
        // two calls must stay paired.
        mAssistService = (AssistServiceProxy) ServiceRegistry.acquire(this, 48);
        mAssistService.addListener(this);
        menuList = (MenuListView) findViewById(R.id.dev_setting_list);
        CheckMenuItem debugItem = new CheckMenuItem();
        // Forwards the new state directly; unlike the other switches, it does not check
        // isConnected first.
        debugItem.checkedListener = (compoundButton, b) -> mAssistService.setDevelopment(b);
        debugSwitchItem = debugItem;
        debugSwitchItem.titleResId = R.string.development_menu;
        CheckMenuItem apolloItem = new CheckMenuItem();
        // Writes key_apollo only when the service is connected and a config store exists. A
        // RemoteException is swallowed, so the switch can show a value that was not stored until
        // the next onConnected resets it.
        apolloItem.checkedListener = (compoundButton, b) ->
            {
                AssistServiceProxy assistService = mAssistService;
                if (assistService.isConnected()) {
                    RemotePrefs configStore = assistService.getConfigStore();
                    if (configStore != null) {
                        try {
                            configStore.remote.setBoolean("key_apollo", b);
                        } catch (RemoteException e) {
                        }
                    }
                }
            };
        apolloSwitchItem = apolloItem;
        apolloSwitchItem.titleResId = R.string.dev_apollo_analyse;
        CheckMenuItem nativeHttpItem = new CheckMenuItem();
        // Uses the same pattern for key_native_http, the key that onConnected reads back from the
        // store.
        nativeHttpItem.checkedListener = (compoundButton, b) ->
        {
            AssistServiceProxy assistService = mAssistService;
            if (assistService.isConnected()) {
                RemotePrefs configStore = assistService.getConfigStore();
                if (configStore != null) {
                    try {
                        configStore.remote.setBoolean("key_native_http", b);
                    } catch (RemoteException e) {}
                }
            }
        };
        nativeHttpSwitchItem = nativeHttpItem;
        nativeHttpSwitchItem.titleResId = R.string.dev_native_http;
        CheckMenuItem webHttpItem = new CheckMenuItem();
        // Uses the same pattern for key_web_http; onConnected reads this switch's state through
        // isWebHttpEnabled.
        webHttpItem.checkedListener = (compoundButton, b) ->
        {
            AssistServiceProxy assistService = mAssistService;
            if (assistService.isConnected()) {
                RemotePrefs configStore = assistService.getConfigStore();
                if (configStore != null) {
                    try {
                        configStore.remote.setBoolean("key_web_http", b);
                    } catch (RemoteException e) {}
                }
            }
        };
        webHttpSwitchItem = webHttpItem;
        webHttpSwitchItem.titleResId = R.string.dev_web_http;

        // Rows appear in this order: development, Apollo, native HTTP, web HTTP, then the
        // NetworkFeedActivity entry.
        menuList.addItem(debugSwitchItem, true);
        menuList.addItem(apolloSwitchItem, true);
        menuList.addItem(nativeHttpSwitchItem);
        menuList.addItem(webHttpSwitchItem, true);
        BaseMenuItem networkItem = new ArrowMenuItem();
        networkItem.titleResId = R.string.dev_show_native_http;
        networkItem.setClickListener(view -> NetworkFeedActivity.start(mContext));
        menuList.addItem(networkItem, true);
    }

    @Override
    public void onDestroy() {
        // Removes the listener before the release, so no connection callback reaches this activity
        // after it is destroyed.
        super.onDestroy();
        mAssistService.removeListener(this);
        ServiceRegistry.release(this, 48, false);
    }


    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DevelopmentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean useToolBarHelper() {
        return true;
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_development;
    }

}
