package com.valsaro.inputmethod.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;
import com.valsaro.minebex.netlibrary.NetManager;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.assist.bridge.AssistServiceProxy;
import app.common.util.StoragePaths;
import app.core.ServiceRegistry;
import app.dict.BusinessHub;
import app.file.FileUtils;
import app.setting.base.ThrottleClickListener;
import app.ui.AppSettings;
import assist.settings.AssistSettings;

import standin.GatewayServer;

/**
 * The settings screens run in the manifest's settings process, whose app services (skins, id 33)
 * the main process may not use: the application starts again under that process name, after the services
 * have started in theirs. With a
 * stand-in gateway, its requests go there, and the assist service logs in anonymously as it starts.
 * The settings screens serve an IME in use.
 */
public final class SettingsProcess {

    public static final String IME = "com.valsaro.inputmethod.MineBexIME";

    /** The main process's business hub, whose settings and symbols the IME reads. */
    public static BusinessHub imeHub;

    /** The stand-in gateway of the running test, when it asked for one. */
    public static GatewayServer server;

    public static MineBexApp enter(boolean gateway) throws Exception {
        server = gateway ? GatewayServer.start(0) : null;
        if (gateway) {
            System.setProperty(NetManager.BASE_URL_PROPERTY, server.baseUrl());
        }
        MineBexApp app = (MineBexApp) RuntimeEnvironment.getApplication();
        // Kept in statics; each test starts with its own stores and clock.
        AssistSettings.instance = null;
        AppSettings.instance = null;
        ThrottleClickListener.lastClickTime = 0;
        // A device's external storage, where downloads go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.onConnected();
        BoundServices.register(app);
        imeHub = (BusinessHub) ServiceRegistry.appServices.get(19);
        // A new process: no app services yet, and an empty app folder on the external storage
        // that the program's paths were fixed at when their classes loaded.
        ServiceRegistry.appServices.clear();
        File storage = new File(StoragePaths.storageDir);
        ShadowEnvironment.setExternalStorageDirectory(storage.getParentFile().toPath());
        FileUtils.deleteFile(storage.getPath());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.valsaro.inputmethod.settings", Process.myPid(), null)));
        app.onCreate();
        imeInUse(app);
        return app;
    }

    /** The IME is enabled and current, else every settings screen hands over to the launcher. */
    public static void imeInUse(Context app) {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), IME, "ime", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, app.getPackageName() + "/" + IME);
    }

    /** Logs a phone user in through the login screen; the assist proxy then holds the session. */
    public static AssistServiceProxy logIn(MineBexApp app) throws Exception {
        LoginInputActivity login = Robolectric.buildActivity(LoginInputActivity.class,
                new Intent(app, LoginInputActivity.class).putExtra("key_source", 2)).setup().get();
        login.phoneInput.setText("13812345678");
        login.verifyCodeInput.setText("1234");
        login.loginButton.performClick();
        AssistServiceProxy assist = (AssistServiceProxy) ServiceRegistry.acquire(app, 48);
        await(() -> assist.getLoginInfo() != null && !assist.getLoginInfo().isAnonLogin());
        return assist;
    }

    public static void leave() {
        server.stop();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
