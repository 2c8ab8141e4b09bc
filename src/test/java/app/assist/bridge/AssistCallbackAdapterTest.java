package app.assist.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;

import app.balloon.BalloonMessage;
import app.dict.ImeUtils;
import app.download.ui.DownloadHelper;
import app.download.ui.TaskInfo;

import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadTaskListener;

import expression.menu.ExpressionMenuView;
import expression.menu.ExpressionPopup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIn;

/**
 * The download queue's install step and the sticker package install: a sticker package downloaded as the expression
 * screens ask for it (type 15, install flag) goes from the assist service to the IME's installer
 * over the install callback, the IME's answer (result code and file) comes back to the queue as
 * status 8 with result 0, and the package is installed and added to the open sticker popup. A hot
 * dictionary (type 6) delivered the same way is installed and loaded by the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistCallbackAdapterTest {

    static final String ID = "90f61d3d-a7e7-426a-b767-e5c9f5260278";
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The bundled sticker package under another id: one that is not installed yet. */
    static byte[] packageWithId(Context context, String id) throws Exception {
        ZipInputStream in = new ZipInputStream(context.getAssets().open("expression/" + ID + ".exp"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            byte[] data = in.readAllBytes();
            if (entry.getName().equals("info.ini")) {
                data = new String(data, "UTF-8").replace(ID, id).getBytes("UTF-8");
            }
            out.putNextEntry(new ZipEntry(entry.getName()));
            out.write(data);
        }
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void downloadedExpressionIsInstalledByTheImeAndShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        standIn.server.files.put("pack.exp", packageWithId(context, "second-pack"));

        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ime.key(new BalloonMessage(-1049));
        ExpressionMenuView menu = ((ExpressionPopup) ime.popups().dialogManager.tipBoard.popup).menuView;
        menu.expressionRadio.performClick();
        ImeOnEditor.idle();
        int installed = menu.expressions.size();

        DownloadHelper helper = (DownloadHelper) ime.manager.pluginManager.getInfoProvider();
        final TaskInfo[] last = new TaskInfo[1];
        DownloadTaskListener observer = new DownloadTaskListener() {
            public void onProgress(TaskInfo ti) {
            }

            public void onRemoved(TaskInfo ti) {
            }

            public void onStatusChanged(TaskInfo ti) {
                last[0] = new TaskInfo(ti);
            }

            public void onAdded(TaskInfo ti) {
            }
        };
        helper.addObserver(15, observer);
        helper.addObserver(6, observer);

        String url = standIn.server.baseUrl() + "/files/pack.exp";
        helper.download(15, "pack", "", url, ImeUtils.getExpressionDownloadDir() + "7.exp", 2490378);
        awaitInstalled(last);
        assertEquals(0, last[0].state);
        // The result names the installed package's file.
        String path = ImeUtils.getExpressionDownloadDir() + "second-pack.exp";
        assertEquals(path, last[0].fileName);
        assertTrue(new File(path).exists());
        ImeOnEditor.idle();
        assertEquals(installed + 1, menu.expressions.size());
        assertEquals("second-pack", menu.expressions.get(installed).emojiId);

        // A hot-word dictionary: copied into place and loaded by the engine, which takes the copy in.
        standIn.server.files.put("hot.dic", new byte[] {1, 2, 3});
        last[0] = null;
        url = standIn.server.baseUrl() + "/files/hot.dic";
        path = new File(context.getFilesDir(), "hot.dic").getAbsolutePath();
        helper.download(6, "hot", "", url, path, 2);
        awaitInstalled(last);
        assertEquals(path, last[0].fileName);
        assertEquals(0, helper.downloadService.getDownload(url).state);
        assertFalse(new File(context.getFilesDir(), "hot_dict.dic").exists());
    }

    private static void awaitInstalled(TaskInfo[] last) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while ((last[0] == null || last[0].priority != 8) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(8, last[0].priority);
    }
}
