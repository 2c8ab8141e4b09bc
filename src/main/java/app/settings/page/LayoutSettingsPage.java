/*
 * Shows the layouts found by a ScanTask as preferences, marks the active one, and switches layouts
 * on click. Once both services are connected, the scan starts and each found layout passes through
 * onItem. onItem posts a refresh to LayoutHandler, which rebuilds titles using the current id from
 * engine key 4118. A click registers an EngineListener for the chosen id, asks the engine service
 * to set that mode and shows a wait dialog. When the engine reports a state change, EngineListener
 * posts message 2, and the handler then dismisses the dialog and moves the enabled mark. destroy
 * detaches listeners, drops queued messages and releases both registry keys.
 */
package app.settings.page;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.skin.model.NumericSkinInfo;
import app.skin.model.SkinInfo;
import app.theme.callback.LoadListener;
import app.theme.loader.ScanTask;
import app.common.UiUtils;
import app.userdata.remote.SkinOperationContract;

import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Layout setting page.
 */
public class LayoutSettingsPage extends SettingsPageBase
        implements ConnectionListener,
        LoadListener,
        Preference.OnPreferenceClickListener {

    /**
     * Engine service.
     */
    public ImeServiceClient engine;

    public AssistServiceProxy shopService;

    /**
     * Layout controller.
     */
    public ScanTask layoutController;

    /**
     * Layout preference screen.
     */
    public PreferenceScreen preferenceScreen;

    /**
     * Layout informations.
     */
    public ArrayList<NumericSkinInfo> layouts;

    /**
     * Sign indicates waiting.
     */
    public boolean waitingForResponse;

    public Dialog waitDialog;

    /**
     * Listener for the state of a layout switch.
     */
    public SkinOperationContract listener;

    public LayoutHandler handler;

    public Context context;

    public LayoutSettingsPage(Context context) {
        this.context = context;
        // The scanner receives this page both as a constructor argument and as its listener field,
        // and each layout it finds comes back through onItem.
        layoutController = new ScanTask(this.context, this);
        layoutController.listener = this;
        layouts = new ArrayList<>();
        handler = new LayoutHandler(this);
        engine = (ImeServiceClient) ServiceRegistry.acquire(this.context, 16);
        shopService = (AssistServiceProxy) ServiceRegistry.acquire(this.context, 48);

        engine.addListener(this);
        shopService.addListener(this);
    }

    @Override
    public void setPageFlag(int flag) {

    }

    @Override
    public void onStart() {
        if (!engine.isConnected()) {
            return;
        }
    }

    @Override
    public void onNewIntent(Intent data) {
        preferenceScreen = (PreferenceScreen) ((PreferenceActivity) context)
                .findPreference(context.getString(R.string.setting_layout_key));
        handler.sendEmptyMessage(LayoutHandler.MSG_REFRESH_LAYOUTS);
    }

    @Override
    public void onCreatePage(Intent intent) {

    }

    @Override
    public int getPreferenceXml() {
        return R.xml.layout_settings;
    }

    @Override
    public void onFinished(int id) {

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
        return 3840;
    }

    @Override
    public void onDisconnected() {
        // ignore
    }

    @Override
    public void onConnected() {
        // The scan starts only when both services report connected, because whichever service
        // connects first also triggers this callback. Clearing the list first keeps a rescan from
        // appending the same layouts again.
        if (engine.isConnected() && shopService.isConnected()) {
            layouts.clear();
            layoutController.start();
        }
    }

    @Override
    public void destroy() {
        if (null != listener) {
            engine.removeStateListener(listener);
            listener = null;
        }
        // Pending refresh and dismiss messages are dropped so the handler does not update this
        // page after teardown.
        handler.removeCallbacksAndMessages(null);
        if (null != waitDialog && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        waitingForResponse = false;
        engine.removeListener(this);
        shopService.removeListener(this);
        ServiceRegistry.release(context, 16, false);
        ServiceRegistry.release(context, 48, false);
    }

    @Override
    public void onItem(int flag, SkinInfo info) {
        // The cast assumes the scanner only reports NumericSkinInfo. Each item posts its own
        // refresh, so the screen grows as scanning proceeds.
        layouts.add((NumericSkinInfo) info);
        handler.sendEmptyMessage(LayoutHandler.MSG_REFRESH_LAYOUTS);
    }

    /**
     * Adds a preference for each listed layout that has none yet, then retitles every entry.
     * Example: layouts with numbers 3 and 5 and id 5 give key "5" the alias plus
     * layout_enabled_text, and key "3" the plain alias. An empty list changes nothing.
     */
    public final void updateLayoutPreferences(int id) {
        if (null != layouts && layouts.size() > 0) {
            for (int j = 0; j < layouts.size(); j++) {
                // Preferences are keyed by skin number, so a key that already exists is reused and
                // never added twice. This requires preferenceScreen to have been set by
                // onNewIntent before any refresh runs on a non-empty list.
                if (preferenceScreen.findPreference(Integer.toString(layouts.get(j).getSkinNumber())) == null) {
                    preferenceScreen.addPreference(buildPreference(layouts.get(j)));
                }
                if (layouts.get(j).getSkinNumber() == id) {
                    Preference preference = preferenceScreen.findPreference(Integer.toString(id));
                    if (null != preference) {
                        preference.setTitle(layouts.get(j).alias + context.getString(R.string.layout_enabled_text));
                    }
                } else {
                    Preference preference = preferenceScreen.findPreference(Integer.toString(layouts.get(j).getSkinNumber()));
                    if (null != preference) {
                        preference.setTitle(layouts.get(j).alias);
                    }
                }
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The key is the decimal skin number written by buildPreference. If the clicked layout is
        // already the current one, nothing happens.
        int layoutId = Integer.valueOf(preference.getKey());
        int curId = engine.getIntValue(4118);
        if (layoutId != curId) {
            if (listener == null) {
                // A single EngineListener is created on first use and reused for every later
                // switch. It is registered for the chosen id before the request, even if the
                // request then fails.
                listener = new EngineListener(this);
            }
            engine.addStateListener(String.valueOf(layoutId), listener);
            // The switch is requested only while connected. Without a request (disconnected or a
            // RemoteException) no wait dialog is shown.
            boolean requested = false;
            if (engine.isConnected()) {
                try {
                    engine.service.setMode(layoutId);
                    requested = true;
                } catch (RemoteException e) {
                    // ignore
                }
            }
            if (!requested) {
                return false;
            }
            // The wait dialog is built once and reused. waitingForResponse tells the handler that
            // a dismissal is due when message 2 arrives.
            if (null == waitDialog) {
                waitDialog = UiUtils.buildDialog(this.context,
                        this.context.getString(R.string.layout_try),
                        this.context.getString(R.string.setting_layoutshop_waiting_text),
                        null,
                        this.context.getString(R.string.button_text_cancel));
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
            waitingForResponse = true;
        }
        // Returning false in every case leaves the click unconsumed.
        return false;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the page. The weak reference lets the page be collected while messages are still
     * queued, and messages for a collected page are ignored.
     */
    static class LayoutHandler extends Handler {

        private static final int MSG_REFRESH_LAYOUTS = 0X1;
        /**
         * The value 2 matches the message that EngineListener sends when the engine reports a
         * state change.
         */
        private static final int MSG_DIALOG_DISMISS = 0x2;
        public WeakReference<LayoutSettingsPage> pageRef;

        public LayoutHandler(LayoutSettingsPage page) {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            LayoutSettingsPage page = pageRef.get();
            if (page == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_LAYOUTS:
                    LayoutSettingsPage.refreshLayoutPreferences(page, LayoutSettingsPage.getEngine(page).getIntValue(4118));
                    break;
                case MSG_DIALOG_DISMISS:
                    // After a switch report, the current id is read again. The dialog is dismissed
                    // only if a wait was pending, and the titles are rewritten so the enabled mark
                    // moves to the new layout.
                    int curId = LayoutSettingsPage.getEngine(page)
                            .getIntValue(4118);
                    if (page.waitingForResponse && null != page.waitDialog) {
                        page.waitDialog.dismiss();
                        page.waitingForResponse = false;
                    }
                    page.clearWaiting();
                    page.waitingForResponse = false;
                    page.updateLayoutPreferences(curId);
                    break;
                default:
                    break;
            }
        }
    }

    public final void clearWaiting() {
    }

    /**
     * Build a {@link Preference} by the given {@link NumericSkinInfo}.
     */
    private Preference buildPreference(NumericSkinInfo info) {
        // The key is the skin number as a decimal string, which onPreferenceClick parses and
        // updateLayoutPreferences searches for. A null info gives a null result.
        if (null != info) {
            Preference layoutPreference = new Preference(this.context);
            layoutPreference.setKey(Integer.toString(info.getSkinNumber()));
            layoutPreference.setTitle(info.alias);
            layoutPreference.setSummary(info.description);
            layoutPreference.setOnPreferenceClickListener(this);
            return layoutPreference;
        } else {
            return null;
        }
    }

    /**
     * These static accessors let LayoutHandler and EngineListener reach the engine and the handler
     * of a given page.
     */
    public static ImeServiceClient getEngine(LayoutSettingsPage page) {
        return page.engine;
    }

    public static void refreshLayoutPreferences(LayoutSettingsPage page, int id) {
        page.updateLayoutPreferences(id);
    }

    public static LayoutHandler getHandler(LayoutSettingsPage page) {
        return page.handler;
    }
}
