package com.valsaro.inputmethod.setting.container;

import org.junit.Before;
import com.valsaro.inputmethod.BoundServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valsaro.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dict.ImeUtils;

/** E6: a launch type opens its host, and the host shows the page the type names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }
    @Test
    public void notificationPageOpensFromItsType() {
        Application app = RuntimeEnvironment.getApplication();
        ImeUtils.launchSettings(app, null, 3328);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CusPreferenceActivity.class.getName(), started.getComponent().getClassName());
        CusPreferenceActivity host = Robolectric.buildActivity(CusPreferenceActivity.class, started).setup().get();
        assertEquals(3328, host.settingsHelper.viewManager.getCurrentViewType());
        assertNotNull(host.findPreference(app.getString(R.string.setting_notification_enable_key)));
    }
}
