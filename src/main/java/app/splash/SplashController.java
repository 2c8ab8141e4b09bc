/*
 * Chooses what the splash screen shows and when to move on to the settings activity. getView shows
 * the intro pager when the stored introduce version is not 68, recording 68; otherwise it shows
 * the splash layout. createSplashView queues message 1 on SplashHandler, either at once or after 2
 * s, and the handler then finishes the activity and starts SettingsMainActivity. Two services,
 * keys 16 and 48, are acquired at construction; whenever both are connected, initTabs sends a
 * coin-task request. destroy removes the listeners and pending messages and releases both
 * services.
 */
package app.splash;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.download.ipc.OperationClient;
import app.http.request.RemoteRequest;
import app.ime.install.ImeServiceClient;
import app.page.contract.PageMarker;
import app.prefs.async.PrefsStore;
import app.setting.base.BaseSettingView;
import app.ui.AppSettings;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;

public class SplashController extends BaseSettingView implements ConnectionListener {
    public final ImeServiceClient accountManager;
    public AssistServiceProxy remoteConfig;
    public SplashView splashScreen;
    public Intent launchIntent;
    public Handler handler;
    public IntroLayout introView;

    public SplashController(Activity activity, PageMarker host, Intent intent) {
        super(activity);
        handler = new SplashHandler(this);
        this.activity = activity;
        this.launchIntent = intent;
        // The return value is not kept; getView later reads AppSettings.instance and
        // introduceVersion directly.
        AppSettings.getInstance(activity);
        this.remoteConfig = (AssistServiceProxy) ServiceRegistry
                .acquire(this.activity, 48);
        this.accountManager = (ImeServiceClient) ServiceRegistry
                .acquire(this.activity, 16);
        // Listens only to a service that is not yet connected. onConnected re-runs initTabs, and
        // the direct call below covers the case where both are already connected.
        if (!this.accountManager.isConnected()) {
            this.accountManager.addListener(this);
        }
        if (!this.remoteConfig.isConnected()) {
            this.remoteConfig.addListener(this);
        }
        this.initTabs();
    }

    @Override
    public void onCreatePage(Intent intent) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart() {
    }

    public final void initTabs() {
        // Runs only when both services are connected; requestCoinTasks is sent on every call that
        // finds them so.
        if (this.accountManager.isConnected() && this.remoteConfig.isConnected()) {
            // A null result skips the request; any other result is used as a RemoteRequest.
            OperationClient marker = this.remoteConfig.createCallbackRegistry();
            if (marker != null) {
                RemoteRequest cloudSettings = (RemoteRequest) marker;
                cloudSettings.requestCoinTasks();
            }
        }
    }

    @Override
    public View getView() {
        // The introduction pages are shown once for each introduce version
        int version = AppSettings.introduceVersion;
        if (version == 68) {
            return this.createSplashView();
        } else {
            if (version != 68) {
                // The version is updated in memory and committed to prefs before the intro is
                // shown, so later getView calls return the splash view.
                AppSettings.introduceVersion = 68;
                PrefsStore.Editor editor = AppSettings.instance.prefs.editor;
                editor.putInt("key_introduce_version", 68);
                editor.commit();
            }
            if (this.introView == null) {
                this.introView = new IntroLayout(this.activity);
            }
            this.introView.getStartButton().setOnClickListener(v -> {
                // The user counts as logged in only with login info, a non-empty session and a
                // non-anonymous login. If not, this activity finishes and the login screen opens
                // with 1.
                LoginResponse info = SplashController.this.remoteConfig.getLoginInfo();
                boolean status = info != null && !TextUtils.isEmpty(SplashController.this.remoteConfig.getLoginSession()) && !info.isAnonLogin();
                if (!status) {
                    SplashController.this.activity.finish();
                    LoginInputActivity.start(SplashController.this.activity, 1);
                } else {
                    // When logged in, the intro view is replaced in its parent by a full-size (-1
                    // is MATCH_PARENT) splash view, and creating that view also queues the move to
                    // settings.
                    ViewGroup p = (ViewGroup) SplashController.this.introView.getView().getParent();
                    p.removeView(SplashController.this.introView.getView());
                    p.addView(SplashController.this.createSplashView(), -1, -1);
                }
            });
            return this.introView.getView();
        }
    }

    public View createSplashView() {
        // Open the settings at once when they are already running, else after a delay
        boolean exists = false;
        // Settings counts as already running when one of up to 10 running tasks has it as its base
        // activity. If so, message 1 is sent now; otherwise it is sent after 2000 ms.
        Intent intent = new Intent(this.activity, SettingsMainActivity.class);
        ComponentName name = intent.resolveActivity(this.activity.getPackageManager());
        // If the settings activity cannot be resolved, the task scan is skipped and the delayed
        // path is taken.
        if (name != null) {
            for (ActivityManager.RunningTaskInfo taskInfo : ((ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningTasks(10)) {
                if (taskInfo.baseActivity.equals(name)) {
                    exists = true;
                    break;
                }
            }
        }
        if (exists) {
            this.handler.sendEmptyMessage(1);
        } else {
            this.handler.sendEmptyMessageDelayed(1, 2000L);
        }

        if (this.splashScreen == null) {
            this.splashScreen = new SplashView(this.activity);
        }
        // The layout is inflated afresh on every call and replaces the stored view, while the
        // SplashView holder is reused.
        this.splashScreen.splashView = LayoutInflater.from(this.splashScreen.context).inflate(R.layout.splash_screen, null);
        return this.splashScreen.splashView;
    }

    @Override
    public void handleBack() {
        // Back restarts the splash activity only while no splash view has been created, that is,
        // during the intro; once the splash view exists, back does nothing here.
        if (this.splashScreen == null) {
            SplashActivity.start(this.activity);
            this.activity.finish();
        }
    }

    @Override
    public int getViewType() {
        return 768;
    }

    @Override
    public void onConnected() {
        this.initTabs();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void destroy() {
        if (this.splashScreen != null) {
            this.splashScreen.release();
        }

        if (this.introView != null) {
            this.introView.removeAllViews();
        }
        // Removing pending message 1 keeps a torn-down splash from finishing the activity or
        // opening settings.
        this.handler.removeCallbacksAndMessages(null);

        this.accountManager.removeListener(this);
        this.remoteConfig.removeListener(this);
        ServiceRegistry.release(this.activity, 16, false);
        ServiceRegistry.release(this.activity, 48, false);
    }
}
