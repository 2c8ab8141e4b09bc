package com.valsaro.inputmethod.setting.view;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import com.valsaro.inputmethod.BoundServices;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.valsaro.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E1: the wizard's first step opens the system input-method settings. */
@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }
    @Test
    public void stepOneOpensInputMethodSettings() {
        WizardActivity activity = Robolectric.buildActivity(WizardActivity.class).setup().get();
        activity.findViewById(R.id.text_step1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next.getAction());
    }
}
