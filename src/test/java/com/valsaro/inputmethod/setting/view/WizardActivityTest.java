/*
 * Checks the setup wizard's three outcomes, with the app's bound services registered before each
 * test. Step one's click must start the system input-method settings. With this package's IME
 * listed as enabled, step two is enabled, opens the picker and later shows the update hint. Once
 * the secure setting names the IME as default, a focus change starts the splash and finishes the
 * wizard. Stopping the wizard after step one, without finishing it, posts a notification whose
 * title is checked.
 */
package com.valsaro.inputmethod.setting.view;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import com.valsaro.inputmethod.BoundServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Step 1 opens the system input-method settings, step 2 the picker (then a hint); once in use,
 * the splash; left unfinished, the wizard posts its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {

    @Before
    public void bindServices() {
        // Registers the services on the Robolectric application before each test builds its
        // wizard.
        BoundServices.register(RuntimeEnvironment.getApplication());
    }
    @Test
    public void stepOneOpensInputMethodSettings() {
        WizardActivity activity = Robolectric.buildActivity(WizardActivity.class).setup().get();
        activity.findViewById(R.id.text_step1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next.getAction());
    }

    @Test
    public void stepTwoOpensThePickerAndTheImeInUseLeadsToTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Marks this package's IME as enabled in the shadow manager, which is the precondition for
        // step two being enabled below.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), "com.valsaro.inputmethod.MineBexIME", "ime", null)));
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
        WizardActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.text_step2).isEnabled());
        activity.findViewById(R.id.text_step2).performClick();
        // The picker is the system's; the wizard's hint follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The hint is read only after the half second of looper time above.
        assertEquals(app.getString(R.string.wizard_toast_update), ShadowToast.getTextOfLatestToast());

        // The default IME is written as package/class, naming the same component that was listed
        // as enabled.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/com.valsaro.inputmethod.MineBexIME");
        // The wizard checks the default IME when it regains focus; with the IME now in use, it
        // starts the splash and finishes itself.
        controller.windowFocusChanged(true);
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftUnfinishedItNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
        controller.get().findViewById(R.id.text_step1).performClick();
        // Pausing and stopping while the steps are unfinished is what leads to the notification.
        // The notifications are then read from the shadow manager and the first one's title is
        // compared.
        controller.pause().stop();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.wizardactivity_notification_title),
                shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
