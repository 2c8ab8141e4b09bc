/*
 * Drives the update check from MoreSettingsPage.checkUpdate and from the IME's start of input
 * against the server held by the StandIn rule. That server records each call name in calls,
 * answers with the versions in latestVersions and serves package bytes from files. The check
 * helper waits until the server has counted a given total of check calls and then runs the main
 * looper, so the toast or dialog posted back from the check exists before the test asserts on it.
 * Every step reads ShadowDialog.getLatestDialog, so a step counts as done once a new dialog has
 * replaced the one before it.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.InputType;

import app.setting.more.MoreSettingsPage;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;

import java.io.InputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * From the settings page's "check update" item: the check reaches the stand-in update server;
 * "no update" shows the latest-version toast; a newer version shows the update dialog, whose
 * confirm downloads the package through the download service and then offers its install; a
 * package that fails its md5 check ends in the failure notification and offers no install. The
 * IME's start of input checks too and shows the dialog in the IME.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateControllerTest {

    /**
     * Each test reads and changes the server's state through standIn.server.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * The IME package name is the key in latestVersions and, with ".apk" appended, the key in
     * files.
     */
    private static final String IME = "com.valsaro.inputmethod";
    /**
     * Built in setUp on a bare activity and passed to the static checkUpdate.
     */
    private MoreSettingsPage page;

    @Before
    public void setUp() throws Exception {
        BoundServices.register(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new MoreSettingsPage(activity, null);
    }

    /**
     * checks is the running total for the test, not the number of new calls, because calls keeps
     * earlier ones: the second check in a test waits for 2. After 10 s the assert fails and
     * reports the actual count.
     */
    private void check(int checks) throws Exception {
        MoreSettingsPage.checkUpdate(page);
        long end = System.currentTimeMillis() + 10000;
        while (Collections.frequency(standIn.server.calls, "check_app_update") < checks && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(checks, Collections.frequency(standIn.server.calls, "check_app_update"));
        // Twenty rounds of idling with 10 ms sleeps, about 200 ms, let results handed back from a
        // background thread run on the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void userCheckShowsTheToastOrDownloadsAndInstallsTheUpdate() throws Exception {
        // With no entry for the IME, the server reports no newer version, so the check ends in the
        // latest-version toast.
        standIn.server.latestVersions.remove(IME);
        check(1);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        standIn.server.latestVersions.put(IME, 7);
        check(2);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // the dialog names the offered version
        assertEquals("V7", dialog.versionNameView.getText().toString());

        // Confirming downloads the package through the download service, then offers the install.
        dialog.confirmView.performClick();
        // Keeps idling until another dialog becomes the latest one, the install offer, or until 10
        // s have passed.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == dialog && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        UpdateDialog install = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The device's package installer takes the install.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers an activity whose filter matches the install intent's VIEW action, default
        // category and APK type, so the intent resolves to an activity.
        packages.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installer, filter);
        install.confirmView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", intent.getType());
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(intent.getData());
        // The offered file is read back through its content URI. The server serves "<package>
        // <version>" as the package bytes, here "com.valsaro.inputmethod 7".
        assertEquals(IME + " 7", new String(in.readAllBytes()));
    }

    @Test
    public void aPackageFailingItsMd5IsNotOffered() throws Exception {
        standIn.server.latestVersions.put(IME, 7);
        check(1);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The file host now serves other bytes than the check announced.
        standIn.server.files.put(IME + ".apk", "tampered".getBytes());
        dialog.confirmView.performClick();

        Application app = RuntimeEnvironment.getApplication();
        String failed = app.getString(R.string.update_download_failed);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        long end = System.currentTimeMillis() + 10000;
        while (!shown(notifications, failed) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shown(notifications, failed));
        // The same dialog is still the latest one, so no install dialog was shown after the failed
        // download.
        assertSame("no install is offered", dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Matches on the end of the ticker text, so a prefix before the message is allowed.
     * Notifications without a ticker are skipped.
     */
    private static boolean shown(ShadowNotificationManager notifications, String text) {
        for (Notification notification : notifications.getAllNotifications()) {
            if (notification.tickerText != null && notification.tickerText.toString().endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theImesStartOfInputChecksAndShowsTheDialogInTheIme() throws Exception {
        standIn.server.latestVersions.put(IME, 7);
        // Creating the editor starts input in the IME, and that start runs the check by itself.
        new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // Up to 50 idle rounds, ending early once any dialog appears.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            ImeOnEditor.idle();
        }
        assertTrue(standIn.server.calls.contains("check_app_update"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
