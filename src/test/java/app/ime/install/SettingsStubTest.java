/*
 * Checks that a boolean written through the IME service client reaches the shared user data, its
 * stored preference and a read through the same client. Robolectric is told to answer a bind for
 * the main service's intent with that service's own binder, so the client connects in the test
 * process.
 */
package app.ime.install;

import org.junit.Before;
import com.valsaro.inputmethod.BoundServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valsaro.inputmethod.service.main.MainAbilityServiceImpl;

import app.core.ServiceRegistry;
import app.dict.BusinessHub;

@RunWith(RobolectricTestRunner.class)
public class SettingsStubTest {

    /**
     * Runs before each test, so whatever it registers on the application exists before any lookup
     * below.
     */
    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsPageWritesAnIdThatTheImeSees() {
        Application app = RuntimeEnvironment.getApplication();
        MainAbilityServiceImpl service = Robolectric.buildService(MainAbilityServiceImpl.class).create().get();
        Intent intent = new Intent(app, MainAbilityServiceImpl.class);
        // Any bindService with an intent equal to this one now gets this binder, which links the
        // client to the service built just above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MainAbilityServiceImpl.class), service.onBind(intent));

        Activity page = Robolectric.buildActivity(Activity.class).get();
        ImeServiceClient client = (ImeServiceClient) ServiceRegistry.acquire(page, 16);
        // Bind callbacks are delivered on the main looper; without idling it, isConnected would
        // still report false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());

        BusinessHub hub = (BusinessHub) ServiceRegistry.acquire(app, 19);
        // Writing the opposite of the current value makes sure the call changes state, so the
        // checks cannot pass on an untouched default.
        boolean full = !hub.userData.landKeyboardFull;
        // 8205 is the landscape full-keyboard switch of the candidate settings page.
        client.setBooleanValue(8205, full);
        assertEquals(full, hub.userData.landKeyboardFull);
        // The fallback is the opposite of the expected value, so a preference that was never
        // written fails here.
        assertEquals(full, hub.userData.prefs.getBoolean("setting_land_keyboard_full", !full));
        assertEquals(full, client.getBooleanValue(8205));
    }
}
