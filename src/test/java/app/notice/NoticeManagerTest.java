package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.inputmethod.EditorInfo;

import app.ime.manager.ImeManager;
import input.update.model.UpdateItem;
import input.update.model.UpdateList;
import notice.listener.NoticeCallback;
import notice.listener.NoticeListener;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexIME;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.external.impl.AssistService;

import java.util.ArrayList;
import java.util.List;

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
 * A notice added to the assist process's NoticeManager is pushed over the binder to the IME,
 * parcelled with the fields the IME reads, and a plugin notice (source 1004, category 2000, action 3013) makes the IME queue its download
 * back in the assist service. A menu notice shows as a notification at the next start of input, and
 * the first start after an upgrade announces it.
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

    /** A binder of another process: no local interface, so each call is parcelled through it. */
    private static IBinder fromAnotherProcess(final IBinder binder) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void pluginNoticeReachesTheImeAndQueuesItsDownload() throws Exception {
        MineBexIME ime = Robolectric.buildService(MineBexIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImeManager manager = (ImeManager) ime.imeManager;
        AssistService assist = ((AssistService.ServiceBinder) manager.pluginManager.remoteService).service;
        // The assist process reaches the IME's notice listener through its binder, as between two
        // processes; what arrives is passed on to the IME.
        final List<UpdateItem> arrived = new ArrayList<UpdateItem>();
        final RemoteUpdateClient.RemoteCallbackStub listener = manager.pluginManager.getTaskManager().callback;
        final NoticeCallback toIme = listener.listener;
        listener.listener = new NoticeCallback() {
            public void onNotice(UpdateItem item, boolean ready) {
                arrived.add(item);
                toIme.onNotice(item, ready);
            }
        };
        assist.noticeCallbacks.unregister(listener);
        assist.noticeCallbacks.register(NoticeListener.Stub.asInterface(fromAnotherProcess(listener)));

        UpdateItem notice = new UpdateItem();
        notice.id = 1;
        notice.type = UpdateList.UpdateType.NOTIFY;
        notice.source = 1004;
        notice.category = 2000;
        notice.action = 3013;
        notice.code = 3001;
        notice.kind = 2001;
        notice.noticeId = 7;
        notice.url = standIn.server.baseUrl() + "/files/plugin.zip";
        assist.noticeManager.addNotice(notice);

        long end = System.currentTimeMillis() + 10000;
        while (!assist.downloadManager.downloadTasks.containsKey(notice.url) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(assist.downloadManager.downloadTasks.containsKey(notice.url));
        UpdateItem received = arrived.get(0);
        assertNotSame(notice, received);
        assertEquals(3001, received.code);
        assertEquals(2001, received.kind);
        assertEquals(7, received.noticeId);
    }

    private static List<String> titles(Application app) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> titles = new ArrayList<String>();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            titles.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        return titles;
    }

    @Test
    public void menuNoticeShowsAtTheNextInputAndAnUpgradeIsAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MineBexIME ime = Robolectric.buildService(MineBexIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        AssistService assist = ((AssistService.ServiceBinder) ((ImeManager) ime.imeManager).pluginManager.remoteService).service;

        // A menu notice (kind 2001) is posted when the IME next starts input.
        UpdateItem notice = new UpdateItem();
        notice.id = 5;
        notice.kind = 2001;
        notice.type = UpdateList.UpdateType.NOTIFY;
        notice.appName = "Menu news";
        notice.description = "A new skin";
        assist.noticeManager.addNotice(notice);
        EditorInfo editor = new EditorInfo();
        editor.packageName = "com.example.editor";
        ime.onStartInput(editor, false);
        assertTrue(titles(app).contains("Menu news"));

        // The assist process started again after an update to version 2 announces the upgrade.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Robolectric.buildService(AssistService.class).create();
        assertTrue(titles(app).contains(app.getString(R.string.update_notification_text)));
    }
}
