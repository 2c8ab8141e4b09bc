package app.download.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import app.assist.binder.AssistBinder;
import app.download.ui.TaskInfo;
import assist.settings.AssistSettings;

import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskObserver;
import com.valsaro.inputmethod.service.assist.external.impl.AssistService;
import com.valsaro.minebex.netlibrary.NetManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import standin.GatewayServer;

/**
 * F3 through the assist service's binder: a download is fetched from the stand-in file host into
 * its file, its updates reach the observer and end in status 4; a missing file ends in status 6
 * with the server's error code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerImplTest {

    private GatewayServer server;
    private Application app;
    private final Map<String, TaskInfo> last = new ConcurrentHashMap<String, TaskInfo>();

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0);
        System.setProperty(NetManager.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AssistSettings.instance = null;
        AssistSettings.getInstance(app);
    }

    @After
    public void tearDown() {
        System.clearProperty(NetManager.BASE_URL_PROPERTY);
        server.stop();
    }

    private void await(String url, int status) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while ((last.get(url) == null || last.get(url).priority != status) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(status, last.get(url).priority);
    }

    @Test
    public void downloadsIntoTheFileAndReportsErrors() throws Exception {
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        server.files.put("pack.zip", content);

        AssistService service = Robolectric.buildService(AssistService.class).create().get();
        AssistBinder binder = AssistBinder.Stub.asInterface(service.onBind(new Intent()));
        binder.registerDownloadObserver(new DownloadTaskObserver.Stub() {
            public void onTaskAdded(TaskInfo ti) {
                last.put(ti.url, new TaskInfo(ti));
            }

            public void onTaskUpdated(TaskInfo ti) {
                last.put(ti.url, new TaskInfo(ti));
            }

            public void onTaskStarted(TaskInfo ti) {
                last.put(ti.url, new TaskInfo(ti));
            }

            public void onTaskPaused(TaskInfo ti) {
                last.put(ti.url, new TaskInfo(ti));
            }
        });

        String url = server.baseUrl() + "/files/pack.zip";
        File file = new File(app.getFilesDir(), "pack.zip");
        binder.requestDownload(5, url, "pack", "a package", file.getAbsolutePath(), null, 0x40);
        await(url, 4);
        assertTrue(file.exists());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));

        String missing = server.baseUrl() + "/files/missing.zip";
        binder.requestDownload(5, missing, "missing", "", new File(app.getFilesDir(), "missing.zip").getAbsolutePath(), null, 0x40);
        await(missing, 6);
        assertEquals(404, last.get(missing).state);
    }
}
