/*
 * Opens the keyboard layout settings through ImeUtils.launchSettings and builds the activity that
 * call starts. The layout preference screen fills in after setup, so the test polls the main
 * looper until the screen has entries, then checks the title and summary of its single entry.
 */
package app.settings.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;

import app.dict.ImeUtils;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.container.CusPreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyboard layout page lists the layout types of the shipped layout/info.ini. */
@RunWith(RobolectricTestRunner.class)
public class LayoutSettingsPageTest {

    @Before
    public void bindServices() {
        // Runs before the test, so the services are registered before the settings page starts.
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void layoutPageListsTheLayoutTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // launchSettings queues an activity start, and getNextStartedActivity returns its intent
        // for building the host activity.
        ImeUtils.launchSettings(app, null, 3840);
        Intent started = shadowOf(app).getNextStartedActivity();
        CusPreferenceActivity host = Robolectric.buildActivity(CusPreferenceActivity.class, started).setup().get();
        PreferenceScreen layouts = (PreferenceScreen) host.findPreference(app.getString(R.string.setting_layout_key));
        // Polls up to 40 times, idling the looper and sleeping 50 ms each round (about two seconds
        // in all), and stops as soon as the screen has any preference.
        for (int i = 0; i < 40 && layouts.getPreferenceCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If the screen is still empty after the loop, this assertion fails with a count of 0.
        assertEquals(1, layouts.getPreferenceCount());
        // the layout in use is marked as enabled
        assertEquals("标准键盘" + app.getString(R.string.layout_enabled_text), layouts.getPreference(0).getTitle().toString());
        assertEquals("九键拼音、全键拼音、英文、笔画、手写、abc、数字、符号和编辑键盘", layouts.getPreference(0).getSummary().toString());
    }
}
