/*
 * Runs setup when the assist service connection comes up. onConnected registers a download
 * callback stub and points the update client's listener at the IME manager. It moves a fixed set
 * of local preference keys into the remote config store and saves them. It then sets the
 * crash-report user id from an info provider's token. Last, it hands the service proxy to the
 * candidate manager. onDisconnected does nothing, so everything set here stays in place after a
 * disconnect.
 */
package app.ime.manager;

import android.os.RemoteException;

import app.assist.binder.AssistBinder;
import app.assist.binder.AssistInfo;
import app.assist.bridge.AssistServiceProxy;
import app.assist.bridge.DelegatingInfoProvider;
import assist.settings.RemotePrefs;
import app.core.ConnectionListener;
import app.device.info.DeviceInfo;
import app.dict.model.PreferenceSettings;
import app.dict.model.PreferenceStore;
import app.notice.RemoteUpdateClient;
import app.prefs.async.PrefsStore;

import com.tencent.bugly.crashreport.CrashReport;

public class ConnectionHandler implements ConnectionListener {
    /**
     * The IME manager whose proxy, preferences, settings and candidate manager this handler fills
     * in.
     */
    public final ImeManager service;

    public ConnectionHandler(ImeManager service) {
        this.service = service;
    }

@Override
    public void onConnected() {
        // Register the callback stub with the remote service
        AssistServiceProxy bridge = service.pluginManager;
        if (bridge.isConnected()) {
            // The stub is created only on the first connect and reused afterwards; its binder and
            // callback are reassigned on each connect.
            if (bridge.callbackRef == null) {
                bridge.callbackRef = new AssistServiceProxy.AssistServiceCallbackStub(null);
            }
            AssistServiceProxy.AssistServiceCallbackStub cb = bridge.callbackRef;
            // The stub's binder and the object it is registered with are the same remote service
            // reference.
            AssistBinder localInfo = cb.binder = bridge.remoteService;
            cb.callback = service;
            try {
                // A RemoteException here is ignored, so the preference copy and the later steps
                // still run.
                localInfo.setDownloadCallback(cb);
            } catch (RemoteException ignored) {}
        }

        RemoteUpdateClient gettask = bridge.getTaskManager();
        // With no task manager the update client's listener is left as it was.
        if (gettask != null) {
            gettask.callback.listener = service;
        }

        RemotePrefs configstore = bridge.getConfigStore();

        if (configstore != null) {
            // Becomes true when any copy step returns true; the editor is applied only in that
            // case.
            boolean isInitialized = false;
            // Copy the listed preference keys into the remote store; apply the editor if any changed
            PreferenceStore pref = service.innerPreferences;
            PrefsStore.Editor editor = pref.prefs.editor;
            isInitialized |= pref.readString("setting_user_id", configstore, editor);
            isInitialized |= pref.readString("setting_user_account", configstore, editor);
            isInitialized |= pref.readString("terminal_login_sid", configstore, editor);
            isInitialized |= pref.readString("terminal_caller_jiami", configstore, editor);
            isInitialized |= pref.readLong("last_check_menu_time", configstore, editor);
            isInitialized |= pref.readLong("last_check_blc_time", configstore, editor);
            isInitialized |= pref.readLong("last_get_config_alarm_time", configstore, editor);
            isInitialized |= pref.readLong("last_get_config_time", configstore, editor);
            isInitialized |= pref.readLong("last_anon_login_time", configstore, editor);
            isInitialized |= pref.readLong("last_get_notify_time", configstore, editor);
            isInitialized |= pref.readLong("pic_last_clean_time", configstore, editor);
            isInitialized |= pref.readLong("permission_last_update_time", configstore, editor);
            isInitialized |= pref.readString("terminal_uid", configstore, editor);
            // terminal_newuser is copied by hand as a boolean and removed from the local editor,
            // and it always marks the flag so the removal gets applied.
            if (pref.prefs.contains("terminal_newuser")) {
                configstore.setBoolean("terminal_newuser", pref.prefs.getBoolean("terminal_newuser", false));
                editor.remove("terminal_newuser");
                isInitialized = true;
            }
            isInitialized |= pref.readLong("terminal_first_install_time", configstore, editor);
            isInitialized |= pref.readLong("last_get_caller_time", configstore, editor);
            isInitialized |= pref.readLong("last_upload_time", configstore, editor);
            isInitialized |= pref.readInt("setting_last_version_newfeature", configstore, editor);
            isInitialized |= pref.readLong("last_wake_linxi_time", configstore, editor);
            isInitialized |= pref.readLong("last_get_logctrl_time", configstore, editor);
            isInitialized |= pref.readLong("hotword_notice_key", configstore, editor);
            isInitialized |= pref.readInt("key_notice_state", configstore, editor);
            isInitialized |= pref.readLong("key_notice_state_lasttime", configstore, editor);
            isInitialized |= pref.readString("sgimestate", configstore, editor);
            isInitialized |= pref.readString("bdimestate", configstore, editor);
            isInitialized |= pref.readString("lx_version", configstore, editor);
            isInitialized |= pref.readString("sg_version", configstore, editor);
            isInitialized |= pref.readString("bd_version", configstore, editor);
            isInitialized |= pref.readString("initial_downfrom", configstore, editor);
            isInitialized |= pref.readString("initial_version", configstore, editor);
            isInitialized |= pref.readLong("update_notification_time", configstore, editor);
            isInitialized |= pref.readLong("last_install_trigger_time", configstore, editor);
            isInitialized |= pref.readString("terminal_uuid", configstore, editor);
            isInitialized |= pref.readString("defaultcaidan_tip_shown", configstore, editor);
            // When every step returned false, nothing is written back locally.
            if (isInitialized) {
                editor.apply();
            }
            PreferenceSettings appPrefs = service.settings;
            // The sign event runs on the store before user_experence_for_phone is written, and
            // both happen before the save below.
            appPrefs.onSignEvent(configstore);
            int setting_value = appPrefs.getUserExperienceForPhone();
            configstore.setInt("user_experence_for_phone", setting_value);
            try {
                // Pushes the copied keys and the setting to the remote side; a RemoteException is
                // ignored.
                configstore.remote.saveSettings();
            } catch (RemoteException ignored) {}
        }

        // Pick the info source depending on the connection state, creating it lazily
        AssistServiceProxy proxy = service.pluginManager;
        AssistInfo appinfo;
        // When disconnected a local DeviceInfo supplies the token; when connected a provider
        // backed by the remote service does. Each is created once and cached on the proxy.
        if (!proxy.isConnected()) {
            if (proxy.deviceInfo == null) {
                proxy.deviceInfo = new DeviceInfo(proxy.context);
            }
            appinfo = proxy.deviceInfo;
        } else {
            if (proxy.delegatingProvider == null) {
                proxy.delegatingProvider = new DelegatingInfoProvider(proxy.context, proxy.remoteService);
            }
            appinfo = proxy.delegatingProvider;
        }
        if (appinfo != null) {
            String token = appinfo.getToken();
            service.inputService.getApplicationContext();
            // The crash reporter's user id becomes whichever provider's token was chosen above.
            CrashReport.setUserId(token);
        }

        // Done last, so the candidate manager gets the proxy only after the callbacks and config
        // have been set up.
        service.candidateManager.assistService = service.pluginManager;
    }

    @Override
    public  void onDisconnected() {
    }
}
