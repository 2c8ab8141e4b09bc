/*
 * Checks where the launcher activity sends the user, based on whether this input method is in use.
 * Before each test the bound services are registered on a fresh application. With no IME set up,
 * LauncherActivity opens the wizard. With imeInUse applied, it opens the splash and passes on the
 * launch_view_type extra. The IME's settings entry starts LauncherActivity again with a fixed view
 * type. In every case the starting activity finishes itself after it has started the next one.
 */
package com.valsaro.inputmethod;

import org.junit.Before;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import com.valsaro.inputmethod.setting.container.LauncherSettingActivity;
import com.valsaro.inputmethod.setting.view.WizardActivity;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void bindServices() {
        // Each test gets newly created services bound on its own application before any activity
        // starts.
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensTheWizardWhileTheImeIsNotInUse() {
        // Robolectric reports no enabled input methods and no default one here, so the launcher
        // goes to the wizard.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets both signals the system offers: the enabled-IME list of InputMethodManager and the
     * DEFAULT_INPUT_METHOD secure setting.
     */
    private static void imeInUse() {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.valsaro.inputmethod", "com.valsaro.inputmethod.MineBexIME", "MineBex", null)));
        // The value uses the package/.Class short form of a component name, matching the
        // InputMethodInfo above.
        Settings.Secure.putString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.valsaro.inputmethod/.MineBexIME");
    }

    @Test
    public void opensTheSplashWithTheExtrasWhenTheImeIsInUse() {
        imeInUse();
        // 768 is sent only to check that the launcher hands the extra on unchanged.
        Intent start = new Intent().putExtra("launch_view_type", 768);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(768, next.getIntExtra("launch_view_type", 0));
        assertTrue(activity.isFinishing());
    }

    /** The system's settings entry of the input method (res/xml/method.xml) opens the More tab. */
    @Test
    public void theImesSettingsEntryOpensTheMoreTab() {
        imeInUse();
        // LauncherSettingActivity only relays: it starts LauncherActivity with launch_view_type
        // 1920 and then finishes.
        LauncherSettingActivity entry = Robolectric.buildActivity(LauncherSettingActivity.class).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1920, next.getIntExtra("launch_view_type", 0));
        assertTrue(entry.isFinishing());
    }
}
