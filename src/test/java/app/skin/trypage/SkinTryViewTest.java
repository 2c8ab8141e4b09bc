package app.skin.trypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.skin.skintry.SkinTryEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * D4: the skin try page shows an edit field with the focus, and a tap on the page ends the try
 * with RESULT_OK, as its host activity runs it (content view, then onCreatePage with its intent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinTryViewTest {

    @Test
    public void tryPageOpensWithEditFieldAndTapFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        SkinTryView page = new SkinTryView(activity);
        activity.setContentView(page.getView());
        page.onCreatePage(new Intent().putExtra("try_skin_type", "local"));

        SkinTryEditText edit = activity.findViewById(R.id.setting_theme_try_edit);
        assertNotNull(edit);
        assertTrue(edit.hasFocus());
        assertEquals("local", page.tryType);

        View root = activity.findViewById(R.id.setting_theme_try_root);
        root.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
