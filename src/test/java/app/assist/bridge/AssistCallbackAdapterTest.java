package app.assist.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import app.dict.ImeUtils;
import app.download.ui.DownloadHelper;
import app.download.ui.TaskInfo;
import app.ime.manager.ImeManager;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexIME;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIn;

/**
 * F3's install step: an expression package downloaded as the expression screens ask for it
 * (type 15, install flag) goes from the assist service to the IME's installer over the install
 * callback, and the IME's answer comes back as status 8 with result 0 and the package installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistCallbackAdapterTest {

    static final String ID = "90f61d3d-a7e7-426a-b767-e5c9f5260278";
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadedExpressionIsInstalledByTheIme() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputStream in = context.getAssets().open("expression/" + ID + ".exp");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        standIn.server.files.put("pack.exp", bytes.toByteArray());

        MineBexIME ime = Robolectric.buildService(MineBexIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadHelper helper = (DownloadHelper) ((ImeManager) ime.imeManager).pluginManager.getInfoProvider();
        final TaskInfo[] last = new TaskInfo[1];
        helper.addObserver(15, new DownloadTaskListener() {
            public void onProgress(TaskInfo ti) {
            }

            public void onRemoved(TaskInfo ti) {
            }

            public void onStatusChanged(TaskInfo ti) {
                last[0] = new TaskInfo(ti);
            }

            public void onAdded(TaskInfo ti) {
            }
        });

        String url = standIn.server.baseUrl() + "/files/pack.exp";
        helper.download(15, "pack", "", url, ImeUtils.getExpressionDownloadDir() + "7.exp", 2490378);
        long end = System.currentTimeMillis() + 10000;
        while ((last[0] == null || last[0].priority != 8) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(8, last[0].priority);
        assertEquals(0, last[0].state);
        assertTrue(new File(ImeUtils.getExpressionDownloadDir() + ID + ".exp").exists());
    }
}
