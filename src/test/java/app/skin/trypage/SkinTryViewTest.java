/*
 * Opens the try page through the real launch path: a bare activity plays the gallery,
 * SkinTryActivity.start records its launch intent on that activity, and the page is built from
 * that same intent, so whatever start puts in the intent reaches the page. The test then checks
 * that the edit field has focus, taps the root view and checks that the page finished with
 * RESULT_OK.
 */
package app.skin.trypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.skin.skintry.SkinTryActivity;
import com.valsaro.inputmethod.setting.view.tab.skin.skintry.SkinTryEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The skin try page, as the skin gallery opens it, shows an edit field with the focus, and a
 * tap on the page ends the try with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTryViewTest {

    @Before
    public void bindServices() {
        // Registers the application's bound services before any activity in the test is built.
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tryPageOpensWithEditFieldAndTapFinishes() {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the start is only recorded on the gallery activity, and
        // getNextStartedActivity below takes the recorded intent.
        SkinTryActivity.start(gallery);
        SkinTryActivity activity = Robolectric.buildActivity(SkinTryActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();

        SkinTryEditText edit = (SkinTryEditText) activity.findViewById(R.id.setting_theme_try_edit);
        assertNotNull(edit);
        assertTrue(edit.hasFocus());

        View root = activity.findViewById(R.id.setting_theme_try_root);
        root.performClick();
        // Running the main looper 250 ms ahead lets tasks that the click posted, including delayed
        // ones, run before the finishing state and result code are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
