/*
 * Builds an EmoticonView in a Robolectric activity and drives it with synthetic touches, recording
 * each listener callback as a string in events. gridOfPage selects a tab, runs the main looper,
 * and finds the grid on the page the pager shows. tap sends a down, advances the looper by a hold
 * time, then sends an up, so a long hold can trigger a long press. The tests cover tab counts, a
 * commit, add and delete on a user table, and touches after a guide with no add tab.
 */
package app.emoticon.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dict.model.InnerPreferences;
import app.symbol.SymbolTable;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.EmoticonPanelListener;
import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonGridView;
import emoticon.EmoticonLoader;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class EmoticonViewTest {
    /**
     * Each callback appends one line with its arguments, so a test checks only the last entry.
     */
    final List<String> events = new ArrayList<String>();

    final EmoticonPanelListener listener = new EmoticonPanelListener() {
        public void onAddRequest() { events.add("add"); }
        public void onPageChanged(int position) { events.add("page " + position); }
        public void onDeleteRequest(SymbolTable.SymbolData item) { events.add("delete " + item.content); }
        public void onEmoticonSelected(SymbolTable group, SymbolTable.SymbolData item) { events.add("commit " + group.mode + " " + item.content); }
        public void onFullscreenChanged(boolean expanded) { events.add("fullscreen " + expanded); }
        public void onBackClicked() { events.add("back"); }
        public void onShareClicked() { events.add("share"); }
    };

    void tap(EmoticonGridView grid, float x, float y, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        // The coordinates are relative to the grid, because the events go straight to its
        // dispatchTouchEvent.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by holdMillis lets delayed work posted on the down, such as a
        // long-press check, run before the up.
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    EmoticonGridView gridOfPage(EmoticonView view, int page) {
        view.setSelectedTab(page);
        ShadowLooper.idleMainLooper();
        // Each pager child is taken to be a ScrollView wrapping one grid; null is returned when no
        // child lines up with the scroll offset.
        for (int i = 0; i < view.viewPager.getChildCount(); i++) {
            ScrollView scroll = (ScrollView) view.viewPager.getChildAt(i);
            // The shown page is the one the pager has scrolled to.
            if (scroll.getLeft() == view.viewPager.getScrollX()) {
                return (EmoticonGridView) scroll.getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void tablesShowAsTabsAndATapCommitsWhileTheCustomTableAddsAndDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SymbolTable> tables = new EmoticonLoader(activity).loadEmoticons();
        SymbolTable custom = new SymbolTable();
        custom.mode = 10;
        custom.name = "Mine";
        custom.entries = new ArrayList<SymbolTable.SymbolData>();
        custom.entries.add(new SymbolTable.SymbolData("(o_o)", 0));
        // The assertions below expect the loaded tables to give five tabs, so this custom table of
        // mode 10 becomes the sixth, at index 5.
        tables.add(custom);

        EmoticonView view = new EmoticonView(activity);
        view.setOnEmoticonListener(listener);
        view.setCustomVisiable(true);
        view.setEmoticons(tables);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();

        // With custom tables shown, the sixth tab is the user's table and addButtonIndex points at
        // it.
        assertEquals(6, view.tabView.getTabSize());
        assertEquals(5, view.addButtonIndex);

        // A point near the top-left of the first page falls on its first cell, which must commit
        // (^_^) from the mode 2 table.
        tap(gridOfPage(view, 0), 10, 10, 0);
        assertEquals("commit 2 (^_^)", events.get(events.size() - 1));

        EmoticonGridView customGrid = gridOfPage(view, 5);
        int margin = activity.getResources().getDimensionPixelOffset(com.valsaro.inputmethod.R.dimen.emoticon_cand_margin);
        int row = activity.getResources().getDimensionPixelOffset(com.valsaro.inputmethod.R.dimen.emoticon_cand_height);
        // On the custom page the first cell is the add entry, so a short tap there requests adding
        // instead of committing.
        tap(customGrid, 10, 10, 0);
        assertEquals("add", events.get(events.size() - 1));
        // The y value, two margins plus one row plus 5, lands in the second row, where (o_o) sits.
        // With a 4 px margin and a 40 px row the tap is at y 53. Holding past the long-press
        // timeout asks to delete it.
        tap(customGrid, 10, margin * 2 + row + 5, ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals("delete (o_o)", events.get(events.size() - 1));
        // The delete is only reported, and the view still holds the caller's table object at index
        // 5.
        assertSame(custom, view.getEmoticons().get(5));
    }

    @Test
    public void aGuideWithNoAddTabLeavesThePanelTouchable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmoticonView view = new EmoticonView(activity);
        view.setOnEmoticonListener(listener);
        view.setSettings(new InnerPreferences(activity));
        view.setEmoticons(new EmoticonLoader(activity).loadEmoticons());
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();

        // The add button's table has no tab, so the guide has nothing to scroll to.
        view.addButtonIndex = view.tabView.getTabSize() + 1;
        // The guide starts with the add tab out of range; the touch below checks that the panel
        // still takes touches.
        view.startGuide();
        ShadowLooper.idleMainLooper();

        EmoticonGridView grid = gridOfPage(view, 0);
        int[] gridAt = new int[2];
        int[] viewAt = new int[2];
        grid.getLocationInWindow(gridAt);
        view.getLocationInWindow(viewAt);
        // The grid's position relative to the view comes from their window locations, plus 10 px.
        // The touch therefore goes through the whole view's dispatch, including anything the guide
        // put on top, before it reaches the grid.
        float x = gridAt[0] - viewAt[0] + 10;
        float y = gridAt[1] - viewAt[1] + 10;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        // If nothing was recorded this gives null instead of throwing, so a failure shows that no
        // callback arrived.
        assertEquals("commit 2 (^_^)", events.isEmpty() ? null : events.get(events.size() - 1));
    }
}
