package com.valsaro.inputmethod.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexApp;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/**
 * The settings screens run in the manifest's settings process, whose app services (skins, id 33)
 * the main process may not use: the application starts again under that process name.
 */
public final class SettingsProcess {

    public static MineBexApp enter() {
        MineBexApp app = (MineBexApp) RuntimeEnvironment.getApplication();
        BoundServices.register(app);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.valsaro.inputmethod.settings", Process.myPid(), null)));
        app.onCreate();
        return app;
    }
}
