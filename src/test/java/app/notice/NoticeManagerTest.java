package app.notice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import app.ime.manager.ImeManager;
import input.update.model.UpdateItem;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexIME;
import com.valsaro.inputmethod.service.assist.external.impl.AssistService;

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
 * F4: a notice added to the assist process's NoticeManager is pushed over the binder to the IME,
 * and a plugin notice (source 1004, category 2000, action 3013) makes the IME queue its download
 * back in the assist service.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pluginNoticeReachesTheImeAndQueuesItsDownload() throws Exception {
        MineBexIME ime = Robolectric.buildService(MineBexIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImeManager manager = (ImeManager) ime.imeManager;
        AssistService assist = ((AssistService.ServiceBinder) manager.pluginManager.remoteService).service;

        UpdateItem notice = new UpdateItem();
        notice.id = 1;
        notice.source = 1004;
        notice.category = 2000;
        notice.action = 3013;
        notice.url = standIn.server.baseUrl() + "/files/plugin.zip";
        assist.noticeManager.addNotice(notice);

        long end = System.currentTimeMillis() + 10000;
        while (!assist.downloadManager.downloadTasks.containsKey(notice.url) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(assist.downloadManager.downloadTasks.containsKey(notice.url));
    }
}
