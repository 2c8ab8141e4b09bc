/*
 * Client side of the connection to AssistService. It binds to the service, keeps the binder in
 * remoteService and builds wrappers around it on demand: remote preferences, a download helper, an
 * update client and request objects sharing one callback registry. Each accessor first calls
 * isConnected, true only while the base connector reports a connection and a binder is set, and
 * otherwise returns null, false or 0. RemoteExceptions from the service are swallowed, so a failed
 * remote write is silent. AssistServiceConnection sets and clears remoteService as the service
 * comes and goes, and release unregisters listeners, clears state and unbinds.
 */
package app.assist.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.assist.binder.AssistBinder;
import app.assist.binder.AssistCallback;
import assist.settings.RemotePrefs;
import app.util.common.UiUtils;
import app.core.ServiceConnector;
import app.device.info.DeviceInfo;
import app.download.api.DownloadProvider;
import app.download.ipc.OperationClient;
import app.download.ui.DownloadHelper;
import app.http.request.RemoteRequest;
import app.ime.install.IImeInstallListener;
import app.ime.install.ImeInstallCallback;
import app.notice.RemoteUpdateClient;

import com.valsaro.inputmethod.service.assist.external.impl.AssistService;
import com.valsaro.inputmethod.service.assist.http.request.model.UserInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;

public class AssistServiceProxy extends ServiceConnector implements AssistCallback {
    public Context context;
    public AssistBinder remoteService;
    public DownloadProvider infoProvider;
    public RemoteUpdateClient taskManager;
    public RemotePrefs configStore;
    public AssistServiceCallbackStub callbackRef;
    /**
     * Registry registered with the service as its update-event listener; createCallbackRegistry
     * creates it, and the connection registers it again after a rebind.
     */
    public RemoteRequest.RequestRegistry callbackStub;
    public ServiceConnection serviceConnection;
    public DelegatingInfoProvider delegatingProvider;
    public DeviceInfo deviceInfo;

    /**
     * A null info clears the stored value by writing null; otherwise the object is stored as JSON,
     * which getInviterInfo parses back.
     */
    public void saveInviterInfo(UserInfo info) {
        if(!this.isConnected()) {
            return;
        }

        // getConfigStore repeats the connection check, so null here also covers a disconnect
        // between the two calls.
        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return;
        }

        if(info == null) {
            try {
                prefs.remote.setString("key_inviter_info", null);
            }
            catch(RemoteException ignored) {
            }

            return;
        }

        String json = UiUtils.toJson(info);
        try {
            prefs.remote.setString("key_inviter_info", json);
        }
        catch(RemoteException ignored) {
        }
    }

    public void saveLoginSession(String session) {
        if(!this.isConnected()) {
            return;
        }

        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return;
        }

        try {
            prefs.remote.setString("key_login_session", session);
        }
        catch(RemoteException ignored) {
        }
    }

    public void setDevelopment(boolean development) {
        if(!this.isConnected()) {
            return;
        }

        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return;
        }

        try {
            prefs.remote.setBoolean("key_development", development);
        }
        catch(RemoteException ignored) {
        }
    }

    /**
     * Order matters: the registry is unregistered from the service before it is cleared, and the
     * download observer is unregistered before its registry is emptied. Remote failures are
     * ignored so the local cleanup still proceeds.
     */
    public final synchronized void releaseResources() {
        try {
            if(this.remoteService != null && this.callbackStub != null) {
                this.remoteService.unregisterUpdateEventListener(this.callbackStub);
            }
        }
        catch(RemoteException ignored) {
        }

        if(this.callbackStub != null) {
            this.callbackStub.clearAll();
            this.callbackStub = null;
        }

        if(this.taskManager != null) {
            this.taskManager.release();
            this.taskManager = null;
        }

        if(this.infoProvider != null) {
            // The cast holds for providers made by getInfoProvider, which creates only
            // DownloadHelper instances.
            DownloadHelper helper = (DownloadHelper)this.infoProvider;
            DownloadHelper.ObserverRegistry registry = helper.observerRegistry;
            if(registry != null) {
                AssistBinder downloadService = helper.downloadService;
                if(downloadService != null) {
                    try {
                        downloadService.unregisterDownloadObserver(registry);
                    }
                    catch(RemoteException ignored) {
                    }
                }

                helper.observerRegistry.clearObservers();
                helper.observerRegistry = null;
            }

            this.infoProvider = null;
        }
    }

    /**
     * Same pattern as saveInviterInfo: null clears key_login_info, and otherwise the response is
     * stored as JSON.
     */
    public void saveLoginInfo(LoginResponse response) {
        if(!this.isConnected()) {
            return;
        }

        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return;
        }

        if(response == null) {
            try {
                prefs.remote.setString("key_login_info", null);
            }
            catch(RemoteException ignored) {
            }

            return;
        }

        String json = UiUtils.toJson(response);
        try {
            prefs.remote.setString("key_login_info", json);
        }
        catch(RemoteException ignored) {
        }
    }

    public AssistServiceProxy(Context context) {
        super();
        this.serviceConnection = new AssistServiceConnection(this);
        this.context = context;
        this.ensureInit();
    }

    /**
     * These static accessors let AssistServiceConnection read and change the proxy's binder and
     * registry.
     */
    public static AssistBinder getRemoteService(AssistServiceProxy proxy) {
        return proxy.remoteService;
    }

    public static AssistBinder setRemoteService(AssistServiceProxy proxy, AssistBinder remoteService) {
        proxy.remoteService = remoteService;
        return remoteService;
    }

    public static RemoteRequest.RequestRegistry getCallbackRef(AssistServiceProxy proxy) {
        return proxy.callbackStub;
    }

    public static void cleanup(AssistServiceProxy proxy) {
        proxy.releaseResources();
    }

    @Override
    public synchronized void onBinderReady(IBinder binder) {
        this.clearState();
    }

    /**
     * Returns 0 both when disconnected and when the call fails, so callers cannot tell either case
     * from a real count of zero.
     */
    public int queryInt(String key) {
        if(!this.isConnected()) {
            return 0;
        }

        try {
            return this.remoteService.getCount(key);
        }
        catch(RemoteException ignored) {
            return 0;
        }
    }

    @Override
    public void initialize() {
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not running;
        // the binder arrives later through serviceConnection.
        this.context.bindService(new Intent(this.context, AssistService.class), this.serviceConnection, 1);
    }

    @Override
    public synchronized boolean isConnected() {
        boolean connected = super.isConnected();
        if(connected) {
            return this.remoteService != null;
        }

        return connected;
    }

    @Override
    public void release() {
        this.releaseResources();
        this.clearState();
        this.context.unbindService(this.serviceConnection);
    }

    public boolean isApolloEnabled() {
        if(!this.isConnected()) {
            return false;
        }

        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return false;
        }

        return prefs.getBoolean("key_apollo", false);
    }

    public boolean isDevelopment() {
        if(!this.isConnected()) {
            return false;
        }

        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return false;
        }

        return prefs.getBoolean("key_development", false);
    }

    /**
     * Built lazily on the first call while connected, and reused until clearState or
     * releaseResources drops it.
     */
    public synchronized DownloadProvider getInfoProvider() {
        if(!this.isConnected()) {
            return null;
        }

        if(this.infoProvider == null) {
            this.infoProvider = new DownloadHelper(this.context, this.remoteService);
        }

        return this.infoProvider;
    }

    public UserInfo getInviterInfo() {
        if(!this.isConnected()) {
            return null;
        }

        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return null;
        }

        // An empty or missing value yields null rather than a parse attempt.
        String json = prefs.getString("key_inviter_info");
        if(TextUtils.isEmpty(json)){
            return null;
        }

        return UiUtils.fromJson(json, UserInfo.class);
    }

    public LoginResponse getLoginInfo() {
        if(!this.isConnected()) {
            return null;
        }

        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return null;
        }

        String json = prefs.getString("key_login_info");
        if(TextUtils.isEmpty(json)) {
            return null;
        }

        return UiUtils.fromJson(json, LoginResponse.class);
    }

    public String getLoginSession() {
        if(!this.isConnected()) {
            return null;
        }

        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return null;
        }

        return prefs.getString("key_login_session");
    }

    public synchronized RemoteUpdateClient getTaskManager() {
        if(!this.isConnected()) {
            return null;
        }

        if(this.taskManager == null) {
            this.taskManager = new RemoteUpdateClient(this.remoteService);
        }

        return this.taskManager;
    }

    /**
     * The registry is created and registered once, and each call returns a new RemoteRequest
     * sharing it. If registration fails the registry is still kept, and AssistServiceConnection
     * registers it on the next bind.
     */
    public synchronized OperationClient createCallbackRegistry() {
        if(!this.isConnected()) {
            return null;
        }

        if(this.callbackStub == null) {
            this.callbackStub = new RemoteRequest.RequestRegistry();
            try {
                this.remoteService.registerUpdateEventListener(this.callbackStub);
            }
            catch(RemoteException ignored) {
            }
        }

        return new RemoteRequest(this.remoteService, this.callbackStub);
    }

    /**
     * Cached per binder: clearState drops it, so a reconnect builds one around the new binder.
     */
    public synchronized RemotePrefs getConfigStore() {
        if(!this.isConnected()) {
            return null;
        }

        if(this.configStore == null) {
            this.configStore = new RemotePrefs(this.remoteService);
        }

        return this.configStore;
    }

    public boolean isWebHttpEnabled() {
        if(!this.isConnected()) {
            return false;
        }

        RemotePrefs prefs = this.getConfigStore();
        if(prefs == null) {
            return false;
        }

        return prefs.getBoolean("key_web_http", false);
    }

    // the callback registry is kept so it can be registered again with the next binder
    public final synchronized void clearState() {
        this.remoteService = null;
        this.infoProvider = null;
        this.configStore = null;
        this.taskManager = null;
        this.delegatingProvider = null;
        this.deviceInfo = null;
    }

    /**
     * Receives install results from the remote side and forwards them to callback, together with a
     * ClientCallbackProxy through which the result can be reported back over binder.
     */
    public static class AssistServiceCallbackStub extends IImeInstallListener.Stub {
        public ImeInstallCallback callback;
        public AssistBinder binder;

        /**
         * The connection argument is not used; both constructors leave callback and binder null
         * until they are assigned.
         */
        public AssistServiceCallbackStub(AssistServiceConnection connection) {
        }

        public AssistServiceCallbackStub() {
        }

        public static AssistBinder getBinder(AssistServiceCallbackStub stub) {
            return stub.binder;
        }

        @Override
        public void onInstall(String packageName, int result, String message, Bundle extras) {
            ImeInstallCallback installCallback = this.callback;
            // With no callback set, the install result is dropped.
            if(installCallback != null) {
                installCallback.notifyResult(packageName, result, message, extras, new ClientCallbackProxy(this));
            }
        }
    }
}
