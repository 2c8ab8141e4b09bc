/*
 * Downloads an expression pack through its detail screen, then checks the saved file and the count
 * call. The server serves 3000 bytes at /files/2.exp, and an item that points there is passed in
 * the intent before the download button is clicked. The test then drains the main looper, the
 * download manager's worker looper and the HTTP client's dispatcher, in that order, before
 * comparing the file's bytes.
 */
package com.valsaro.inputmethod.setting.view.tab.expression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.dict.ImeUtils;
import app.download.impl.DownloadManagerImpl;
import app.download.ui.DownloadHelper;
import app.expression.ui.model.LocalExpressionItem;

import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.service.assist.external.impl.AssistService;
import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.minebex.netlibrary.NetManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An expression pack's detail page downloads it from the gateway into the expression folder. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionDetailActivityTest {

    private MineBexApp app;

    @Before
    public void setUp() throws Exception {
        app = SettingsProcess.enter(true);
    }

    @After
    public void tearDown() {
        SettingsProcess.leave();
    }

    /** Blocks until the HTTP client has no call left, each call's response handled. */
    static void awaitCalls(Dispatcher dispatcher) throws InterruptedException {
        // The idle callback is set before the running count is read, so a call that ends in
        // between still counts down and await returns at once.
        CountDownLatch idle = new CountDownLatch(1);
        dispatcher.setIdleCallback(idle::countDown);
        // With no running calls, the test does not wait at all.
        if (dispatcher.runningCallsCount() > 0) {
            // Fails after sixty seconds instead of hanging.
            assertTrue(idle.await(60, TimeUnit.SECONDS));
        }
    }

    @Test
    public void downloadsThePack() throws Exception {
        // Zero-filled content is enough, because only byte equality is checked.
        byte[] pack = new byte[3000];
        SettingsProcess.server.files.put("2.exp", pack);
        LocalExpressionItem item = new LocalExpressionItem();
        item.mName = "second";
        item.mRid = "2";
        item.mDownloadUrl = SettingsProcess.server.baseUrl() + "/files/2.exp";
        item.startIndex = -1;
        ExpressionDetailActivity detail = Robolectric.buildActivity(ExpressionDetailActivity.class,
                new Intent(app, ExpressionDetailActivity.class).putExtra("key_expression", item)).setup().get();
        // The assistant is set once the screen has bound its service, and the click relies on it.
        SettingsProcess.await(() -> detail.assistant != null);
        detail.downloadButton.performClick();
        // The download manager starts the file's call on its worker thread; that call and the
        // download count request then run on the app's HTTP client until it has none left.
        DownloadManagerImpl downloads = ((AssistService.ServiceBinder) ((DownloadHelper) detail.assistant).downloadService).service.downloadManager;
        // The main looper passes the click on first, then the worker looper starts the call, then
        // the client's calls are awaited.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(downloads.workHandler.getLooper()).idle();
        awaitCalls(NetManager.getClient().dispatcher());
        // The file name is appended straight to the folder path.
        File file = new File(ImeUtils.getExpressionDownloadDir() + "2.exp");
        assertArrayEquals(pack, Files.readAllBytes(file.toPath()));
        assertTrue(SettingsProcess.server.calls.contains("bbinput.emoji.download.count"));
    }
}
