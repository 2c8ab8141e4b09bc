package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.setting.more.MoreSettingsPage;

import com.valsaro.inputmethod.BoundServices;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * F4 from the settings page's "check update" item: the check reaches the stand-in update server;
 * "no update" shows the latest-version toast and a newer version shows the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateControllerTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private MoreSettingsPage page;

    @Before
    public void setUp() throws Exception {
        BoundServices.register(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new MoreSettingsPage(activity, null);
    }

    private void check(int checks) throws Exception {
        MoreSettingsPage.checkUpdate(page);
        long end = System.currentTimeMillis() + 10000;
        while (Collections.frequency(standIn.server.calls, "check_app_update") < checks && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(checks, Collections.frequency(standIn.server.calls, "check_app_update"));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void userCheckShowsTheToastOrTheUpdateDialog() throws Exception {
        standIn.server.latestVersionCode = 0;
        check(1);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        standIn.server.latestVersionCode = 7;
        check(2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
