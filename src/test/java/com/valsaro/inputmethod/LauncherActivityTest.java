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

import com.valsaro.inputmethod.setting.view.WizardActivity;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensTheWizardWhileTheImeIsNotInUse() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensTheSplashWithTheExtrasWhenTheImeIsInUse() {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.valsaro.inputmethod", "com.valsaro.inputmethod.MineBexIME", "MineBex", null)));
        Settings.Secure.putString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.valsaro.inputmethod/.MineBexIME");
        Intent start = new Intent().putExtra("launch_view_type", 768);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(768, next.getIntExtra("launch_view_type", 0));
        assertTrue(activity.isFinishing());
    }
}
