/*
 * Launches the settings activity under Robolectric, clicks the share entry of the more-settings
 * page, stops the activity, and then reads back the stored analytics rows. The wait on the analyse
 * worker has to come before the query, since the events are written on that thread.
 */
package app.analyse3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import app.analyse.AnalyseWorker;
import app.analyse.EventDbHelper;
import app.setting.more.MoreSettingsPage;
import app.setting.more.ShareClickListener;
import app.ui.tab.TabView;

import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ui.menu.BaseMenuItem;

/**
 * With the analytics the application's start sets up, a tracked settings screen records its
 * start and its page events, and a menu click records its click event, in the event table of
 * analyse_valsaro.db.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyseUtilsTest {

    @Test
    public void pageAndClickEventsAreStored() throws Exception {
        MineBexApp app = SettingsProcess.enter(false);
        Intent intent = new Intent(app, SettingsMainActivity.class).putExtra("launch_view_type", 1920);
        ActivityController<SettingsMainActivity> controller = Robolectric.buildActivity(SettingsMainActivity.class, intent).setup();
        // The third sub-view of the tab host is taken to be the more-settings page; the cast fails
        // otherwise.
        MoreSettingsPage page = (MoreSettingsPage) ((TabView) controller.get().settingView.tabHost).subViews.get(2);
        // Runs main-looper tasks due within a second, so work posted with a delay during setup is
        // done before the clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (BaseMenuItem item : page.menuList.items) {
            if (item.clickListener instanceof ShareClickListener) {
                item.itemView.performClick();
            }
        }
        // The page_end check below relies on this pause and stop.
        controller.pause().stop();

        // the events are written on the analyse thread
        final CountDownLatch done = new CountDownLatch(1);
        AnalyseWorker.instance.post(done::countDown);
        // The wait result is ignored: on a 5 second timeout the test goes on and fails at the
        // assertions if rows are missing.
        done.await(5, TimeUnit.SECONDS);

        StringBuilder stored = new StringBuilder();
        Cursor c = EventDbHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT EVENTTYPE, KV FROM event", null);
        while (c.moveToNext()) {
            stored.append(c.getString(0)).append(' ').append(c.getString(1)).append('\n');
        }
        c.close();
        String events = stored.toString();
        assertTrue(events, events.contains("sys_start"));
        // (?s) lets .* cross newlines, while [^\n]* keeps the event type and the activity name on
        // the same row.
        assertTrue(events, events.matches("(?s).*page_start [^\n]*SettingsMainActivity.*"));
        assertTrue(events, events.matches("(?s).*page_end [^\n]*SettingsMainActivity.*"));
        assertTrue(events, events.matches("(?s).*event_click [^\n]*设置界面_输入法分享点击.*"));
    }
}
