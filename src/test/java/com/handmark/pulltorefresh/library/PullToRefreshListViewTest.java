/*
 * Lays out a two-row list inside a real activity and drags it with synthetic touch events,
 * counting refresh callbacks in a field. The pull helper sends a down event at y=100, ten moves in
 * equal steps and an up event at the end point, then runs the looper for one second so scroll
 * animations end. A finger travel of twice the header size times FRICTION is treated as past the
 * header. A travel of only the header size is treated as short, since FRICTION scales down what
 * the finger moves.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.refresh.view.PullToRefresh;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

    /**
     * JUnit makes a new test instance for each test, so the count starts at 0 every time.
     */
    int refreshes;

    PullToRefreshListView layOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        view.setOnRefreshListener(v -> refreshes++);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    void touch(PullToRefreshListView view, int action, float y) {
        // The down time is 0, x stays fixed at 100 and there is no meta state. Only y changes from
        // event to event.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void pull(PullToRefreshListView view, float distance) {
        touch(view, MotionEvent.ACTION_DOWN, 100f);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 100f + distance * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, 100f + distance);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void pullPastTheHeaderRefreshesAndCompletes() {
        PullToRefreshListView view = layOut();
        int header = view.headerLayout.getContentSize();
        assertTrue(header > 0);

        pull(view, header * PullToRefresh.FRICTION * 2);

        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());
        // While refreshing, the view stays scrolled up by exactly the header size, which holds the
        // header open.
        assertEquals(-header, view.getScrollY());
        view.onRefreshComplete();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(view.isRefreshing());
        // After onRefreshComplete and one second of animation, the header is scrolled back out of
        // sight.
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void shortOrDisabledPullDoesNotRefresh() {
        PullToRefreshListView view = layOut();
        int header = view.headerLayout.getContentSize();
        pull(view, header);
        assertEquals(0, refreshes);
        assertEquals(0, view.getScrollY());

        view.setMode(PullToRefresh.Mode.DISABLED);
        // The same long pull that refreshes in the other test does nothing when the mode is
        // DISABLED.
        pull(view, header * PullToRefresh.FRICTION * 2);
        assertEquals(0, refreshes);
    }
}
