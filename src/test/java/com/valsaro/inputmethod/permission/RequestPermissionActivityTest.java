/*
 * Drives the microphone permission path from the dialog to the request screen. The dialog's
 * positive button starts RequestPermissionActivity. The test builds that activity from the started
 * intent and feeds it a denial. It then checks that the hub's denial count rose by one, that the
 * failure toast appeared and that the activity is finishing.
 */
package com.valsaro.inputmethod.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.core.ServiceRegistry;
import app.dict.BusinessHub;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The keyboard's permission dialog asks for the microphone; a denial is counted and told. */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BoundServices.register(app);
    }

    @Test
    public void asksAndCountsADenial() {
        String[] record = {Manifest.permission.RECORD_AUDIO};
        AlertDialog dialog = (AlertDialog) PermissionDialogs.showPermissionDialog(app, "title", "message", "ok", record);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled before the started intent is read, so any work the click posted
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(app).getNextStartedActivity();

        // The activity is built from the dialog's own intent, so it sees the extras the dialog
        // packed. By the end of setup it has already asked for the permissions, as the next
        // assertion checks.
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        assertArrayEquals(record, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The count is read first so that the later check expects this value plus one. That keeps
        // the test independent of denials left over from earlier runs.
        int denied = activity.permissionRecord.recordPermissionDeniedTimes;
        // The result callback is called directly with a single denied grant and request code 101,
        // as the system would call it after a refusal.
        activity.onRequestPermissionsResult(101, record, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(denied + 1, ((BusinessHub) ServiceRegistry.acquire(app, 19)).settings.recordPermissionDeniedTimes);
        assertEquals(app.getString(R.string.request_record_permission_failed_toast_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
