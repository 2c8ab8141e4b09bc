package com.valsaro.inputmethod.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.valsaro.inputmethod.setting.SettingsProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E6: About shows the version, build facts after four taps, and refuses a wrong developer password. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        SettingsProcess.enter(false);
    }

    @Test
    public void versionBuildFactsAndPassword() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.1.0", about.versionNameView.getText().toString());
        for (int i = 0; i < 4; i++) {
            about.versionNameView.performClick();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1.1.0"));

        for (int i = 0; i < 4; i++) {
            about.appIconView.performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(about.developerMenuItem);
    }
}
