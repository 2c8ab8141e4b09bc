package app.expression.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.setting.SettingsProcess;

/** Job G2: the sticker store tab lists the packages that the gateway (stand-in) offers. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionFragmentTest {

    @Before
    public void setUp() throws Exception {
        MineBexApp app = SettingsProcess.enter(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        SettingsProcess.leave();
    }

    @Test
    public void storeListsTheGatewaysPackages() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ExpressionFragment store = ExpressionFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        SettingsProcess.await(() -> !store.items.isEmpty());
        assertEquals("expression 1", store.items.get(0).getName());
    }
}
