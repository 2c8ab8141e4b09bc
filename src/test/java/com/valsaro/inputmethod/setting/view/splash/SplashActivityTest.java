/*
 * Covers the first launch and the settings screen. The first test taps the intro's start button
 * and expects the login screen. It then builds a second SplashActivity, which after two seconds of
 * looper time starts the settings, and that screen must show three tabs. The second test splits
 * the lifecycle so that services can connect between create and resume, and still expects three
 * tabs.
 */
package com.valsaro.inputmethod.setting.view.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.main.MainController;
import app.ui.tab.TabView;

import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The intro shows once and leads to login; the splash then opens the settings with three tabs. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void bindServices() throws Exception {
        SettingsProcess.enter(false);
    }

    @Test
    public void introThenSplashOpensTheThreeTabs() {
        SplashActivity intro = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((app.splash.SplashController) intro.mBaseSettingView).introView.getStartButton().performClick();
        Intent login = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginInputActivity.class.getName(), login.getComponent().getClassName());

        // This second splash no longer shows the intro; after two seconds of looper time it moves
        // on to the settings.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(SettingsMainActivity.class.getName(), main.getComponent().getClassName());

        SettingsMainActivity settings = Robolectric.buildActivity(SettingsMainActivity.class, main).setup().get();
        // Drains posted work so the tabs are built before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        MainController controller = settings.settingView;
        assertEquals(3, ((TabView) controller.tabHost).subViews.size());
    }

    @Test
    public void settingsWhoseServicesConnectBeforeTheFirstResumeBuildTheTabs() {
        // Only create runs first; the idle after it lets service connections complete before start
        // and resume.
        ActivityController<SettingsMainActivity> screen = Robolectric.buildActivity(SettingsMainActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((TabView) screen.get().settingView.tabHost).subViews.size());
    }
}
