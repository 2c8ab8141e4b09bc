/*
 * Drives the About screen in two tests that each start from a fresh settings process. The first
 * test taps the version four times for a toast that carries the version. It then opens the
 * password dialog from four icon taps and confirms it. The second test turns development mode on
 * in the assist service before the About screen is built, so the screen shows its developer item.
 * It then checks that the developer screen's switches read from and write to that same service
 * proxy.
 */
package com.valsaro.inputmethod.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.setting.SettingsProcess;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.assist.bridge.AssistServiceProxy;
import app.core.ServiceRegistry;

/**
 * About shows the version, build facts after four taps, and refuses a wrong developer password;
 * with development mode already on in the assist service, its item opens the developer options,
 * whose switches are kept there.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private MineBexApp app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test. The returned app is the context the second test uses to acquire
        // the assist service.
        app = SettingsProcess.enter(false);
    }

    @Test
    public void versionBuildFactsAndPassword() {
        // setup() runs create, start and resume, so the views are bound before any click.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.1.0", about.versionNameView.getText().toString());
        for (int i = 0; i < 4; i++) {
            about.versionNameView.performClick();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1.1.0"));

        // Four taps on the icon open the password dialog, which is confirmed with nothing typed.
        for (int i = 0; i < 4; i++) {
            about.appIconView.performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that any task posted by the confirm click has run before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        // A refused password leaves the developer item unbuilt.
        assertNull(about.developerMenuItem);
    }

    @Test
    public void developerOptionsKeepTheirSwitchesInTheAssistService() throws Exception {
        AssistServiceProxy assist = (AssistServiceProxy) ServiceRegistry.acquire(app, 48);
        // Waits until the proxy reports a connection before changing the development flag.
        SettingsProcess.await(() -> assist.isConnected());
        assist.setDevelopment(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // One second of looper time lets the About screen read the flag and add its developer
        // item, which stays null otherwise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        about.developerMenuItem.itemView.performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        DevelopmentActivity developer = Robolectric.buildActivity(DevelopmentActivity.class, next).setup().get();
        // The debug switch shows the development mode set above, and web HTTP starts off.
        assertTrue(developer.debugSwitchItem.checkBox.isChecked());
        assertFalse(assist.isWebHttpEnabled());
        // Each click writes to the service: web HTTP turns on, and unchecking debug turns
        // development mode off.
        developer.webHttpSwitchItem.checkBox.performClick();
        developer.debugSwitchItem.checkBox.performClick();
        assertTrue(assist.isWebHttpEnabled());
        assertFalse(assist.isDevelopment());
    }
}
