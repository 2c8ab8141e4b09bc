package app.analyse3;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.analyse.AnalyseWorker;
import app.analyse.EventDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Parked until the analytics start compiles (AnalyseFactoryAdapter needs AssistServiceProxy and
 * ServiceRegistry): a click event goes through AnalyseUtils, as the app's screens send it, and
 * lands in the event table of analyse_valsaro.db.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyseUtilsTest {

    @Test
    public void clickEventIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The helper is kept in a static; an earlier test's database is not this one's.
        EventDbHelper.instance = null;
        AnalyseUtils.init(app);
        EventParams params = new EventParams();
        params.put("e_name", "设置_分享按钮点击");
        AnalyseUtils.sendClickEvent(params);

        // the event is written on the analyse thread
        final CountDownLatch done = new CountDownLatch(1);
        AnalyseWorker.instance.post2(done::countDown);
        done.await(5, TimeUnit.SECONDS);

        SQLiteDatabase db = EventDbHelper.getInstance(app).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT EVENTTYPE, KV FROM event", null);
        c.moveToFirst();
        assertEquals("event_click", c.getString(0));
        assertEquals(true, c.getString(1).contains("设置_分享按钮点击"));
        c.close();
    }
}
