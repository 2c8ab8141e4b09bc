/*
 * Each test registers the observer for a module id, queues a task, and waits on the status that
 * the observer copies into last under the task's URL. await polls the main looper until that
 * status matches or ten seconds pass. wifiConnects swaps the shadow networks for one active Wi-Fi
 * network before a restart. Before each test, setUp reports external storage as mounted and
 * registers the bound services.
 */
package app.download.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import app.download.ui.DownloadHelper;
import app.download.ui.TaskInfo;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIn;

/**
 * Downloads as the program joins them: the IME side's DownloadHelper (from the assist connector) queues a
 * download and registers its observer as BeidianDownloadActivity does; the assist service fetches
 * it from the stand-in file host into its file, its progress reaches the observer and the updates
 * end in status 4; a missing file ends in status 6 with the server's error code. A failed retryable
 * download is started again when a connectivity change brings Wi-Fi (the connectivity receiver in the queue).
 * A download sent to the background shows in the notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerImplTest {

    /**
     * The rule's server serves whatever the tests put in its files map; a name not in it answers
     * 404, as the missing file shows.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private Application app;
    /**
     * Copies are stored, so what await reads is fixed at callback time. The concurrent collections
     * let callbacks on other threads write while the test thread reads.
     */
    private final Map<String, TaskInfo> last = new ConcurrentHashMap<String, TaskInfo>();
    private final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
    private final DownloadTaskListener observer = new DownloadTaskListener() {
        public void onProgress(TaskInfo ti) {
            last.put(ti.url, new TaskInfo(ti));
            progress.add(ti.getPercent());
        }

        // Removal is ignored, so last keeps the final status seen before a task is removed.
        public void onRemoved(TaskInfo ti) {
        }

        public void onStatusChanged(TaskInfo ti) {
            last.put(ti.url, new TaskInfo(ti));
        }

        public void onAdded(TaskInfo ti) {
            last.put(ti.url, new TaskInfo(ti));
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BoundServices.register(app);
    }

    private void await(String url, int status) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The status is read from TaskInfo.priority, while state carries the server's error code,
        // as the 404 check shows.
        while ((last.get(url) == null || last.get(url).priority != status) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout this fails with the last status seen, or throws NullPointerException if the
        // URL never reported at all.
        assertEquals(status, last.get(url).priority);
    }

    @Test
    public void downloadsIntoTheFileAndReportsErrors() throws Exception {
        // 20000 bytes taken from the low eight bits of each index, so a truncated or shifted file
        // fails the byte comparison.
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        standIn.server.files.put("pack.zip", content);

        // Idling first runs any work already posted to the main looper before the helper is
        // fetched from the app's hybrid config.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadHelper helper = (DownloadHelper) MineBexApp.getHybridConfig((MineBexApp) app).getInfoProvider();
        helper.addObserver(22, observer);

        String url = standIn.server.baseUrl() + "/files/pack.zip";
        File file = new File(app.getFilesDir(), "pack.zip");
        helper.addTask(22, "pack", "a package", url, file.getAbsolutePath());
        await(url, 4);
        assertTrue(file.exists());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // The progress list must hold 100, so at least one onProgress reported a full download.
        assertTrue("progress: " + progress, progress.contains(100));

        String missing = standIn.server.baseUrl() + "/files/missing.zip";
        helper.addTask(22, "missing", "", missing, new File(app.getFilesDir(), "missing.zip").getAbsolutePath());
        await(missing, 6);
        // For the failed task, state holds the HTTP code the server answered with.
        assertEquals(404, last.get(missing).state);
    }

    @Test
    public void aFailedDownloadIsResumedOnWifi() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        DownloadHelper helper = (DownloadHelper) MineBexApp.getHybridConfig((MineBexApp) app).getInfoProvider();
        helper.addObserver(22, observer);
        // Retryable (flag 8): the failure keeps the task.
        String url = standIn.server.baseUrl() + "/files/later.zip";
        // later.zip is not on the server yet, so this first attempt fails and reports status 6.
        helper.download(22, "later", "", url, new File(app.getFilesDir(), "later.zip").getAbsolutePath(), 8);
        await(url, 6);

        // Now that the file is served, the restart can finish with status 4.
        standIn.server.files.put("later.zip", new byte[] {1, 2, 3});
        wifiConnects();
        // The broadcast is sent after the shadow network is set, so the receiver finds Wi-Fi
        // active when it handles the change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(url, 4);
    }

    @Test
    public void aWaitingWifiOnlyDownloadIsRestartedOnWifi() throws Exception {
        standIn.server.files.put("wait.zip", new byte[] {4, 5, 6});
        shadowOf(Looper.getMainLooper()).idle();
        DownloadHelper helper = (DownloadHelper) MineBexApp.getHybridConfig((MineBexApp) app).getInfoProvider();
        helper.addObserver(22, observer);
        // Wi-Fi only (flag 0x20) without Wi-Fi: the task has its worker, its request waits.
        String url = standIn.server.baseUrl() + "/files/wait.zip";
        helper.download(22, "wait", "", url, new File(app.getFilesDir(), "wait.zip").getAbsolutePath(), 0x20);
        // Waits for the held task to report status 1 before Wi-Fi comes up.
        await(url, 1);

        wifiConnects();
        // The service's restartDownload posts message 12, the restart (重新下载).
        helper.downloadService.restartDownload(url);
        await(url, 4);
    }

    @Test
    public void aDownloadSentToTheBackgroundShowsInTheNotifications() throws Exception {
        standIn.server.files.put("pack.exp", new byte[20000]);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadHelper helper = (DownloadHelper) MineBexApp.getHybridConfig((MineBexApp) app).getInfoProvider();
        helper.addObserver(15, observer);
        // As the expression screens ask for a package; closing the progress dialog cancels it
        // into the background.
        String url = standIn.server.baseUrl() + "/files/pack.exp";
        helper.download(15, "pack", "", url, new File(app.getFilesDir(), "pack.exp").getAbsolutePath(), 2490378);
        // Cancelling right after queuing sends the download to the background. It must still
        // finish, report status 7 and post exactly one notification.
        helper.cancelDownload();
        await(url, 7);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // The title is compared literally and contains the task name and 100%, so it breaks if
        // either the notification text or the task name changes.
        assertEquals("1个文件下载完成(pack100%)", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * Clears every shadow network, adds one connected Wi-Fi network and makes it active, so both
     * the network list and getActiveNetworkInfo report Wi-Fi.
     */
    private void wifiConnects() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }
}
