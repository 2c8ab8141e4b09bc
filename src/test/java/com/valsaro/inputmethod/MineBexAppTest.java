/*
 * Checks how the application sets its process type. The first test looks at the state that
 * Robolectric's own start of MineBexApp leaves behind. The second test replaces the
 * running-process list with one entry for this pid and runs onCreate again, so the type follows
 * from the process name.
 */
package com.valsaro.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.assist.bridge.AssistServiceProxy;
import app.core.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class MineBexAppTest {

    @Test
    public void startsInTheMainProcess() {
        // Robolectric has already run attachBaseContext and onCreate of the manifest's application.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MineBexApp);
        // Under Robolectric the process runs under the package's own name, which gives type 1.
        assertEquals(1, MineBexApp.getProcessType());
        // The start acquired the assist connector for the application context.
        assertTrue(ServiceRegistry.contextServices.get(app).get(48) instanceof AssistServiceProxy);
    }

    @Test
    public void eachProcessNameSetsItsType() {
        MineBexApp app = (MineBexApp) RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // names and types are parallel arrays: settings 2, assist 3, hybrid 4, plain package 1;
        // ending on the plain name leaves type 1 in the static.
        String[] names = {"com.valsaro.inputmethod.settings", "com.valsaro.inputmethod.assist",
                "com.valsaro.inputmethod.hybrid", "com.valsaro.inputmethod"};
        int[] types = {2, 3, 4, 1};
        for (int i = 0; i < names.length; i++) {
            ActivityManager.RunningAppProcessInfo info =
                    new ActivityManager.RunningAppProcessInfo(names[i], Process.myPid(), null);
            // Only one process is listed, with Process.myPid(), so onCreate can only match this
            // name.
            shadowOf(am).setProcesses(Collections.singletonList(info));
            app.onCreate();
            // names[i] is the failure message, so a wrong type names the process name that caused
            // it.
            assertEquals(names[i], types[i], MineBexApp.getProcessType());
        }
    }
}
