/*
 * Presses the second child of the keyboard's current page and holds it, checks that a balloon
 * opens listing "2", "a", "b" and "c" with the first selected, then slides to the third item and
 * lifts. The test expects "b" to be typed and the balloon to close. Every touch goes through the
 * keyboard view in its own coordinates, so the test converts the key's position and the balloon
 * item's position into those coordinates.
 */
package app.hcr.swype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.balloon.BalloonView;
import app.balloon.FightPanelLayout;
import app.balloon.KeyboardPanel;
import widget.grid.LayoutItem;
import widget.grid.SelectableListView;

import com.valsaro.inputmethod.ImeOnEditor;

/**
 * A long press on a key (the nine-key panel's abc key, LongPress_Input in py9.ini) shows
 * its alternatives in the balloon; sliding onto one and lifting commits it.
 */
@RunWith(RobolectricTestRunner.class)
public class LongPressBalloonTest {

    @Test
    public void longPressShowsTheAlternativesAndTheOneChosenIsCommitted() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        FightPanelLayout view = on.popups().layoutController.keyboardView;
        KeyboardPanel page = view.displayContainer.layoutContainer.keyboard.currentPage;
        BalloonView abc = (BalloonView) page.getChildAt(1);
        // Key centre in keyboard-view coordinates: the key's left within its page, plus the page's
        // offset, plus the grid view's left inside the keyboard view, plus half the key width.
        float x = abc.left + abc.parent.getOffsetX() + view.gridView.getLeft() + abc.width / 2f;
        float y = abc.top + abc.parent.getOffsetY() + view.gridView.getTop() + abc.height / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Runs 500 ms of main-looper time with the finger still down, so a long-press callback due
        // within that time fires before the balloon is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ImeOnEditor.idle();

        BalloonManager balloon = on.popups().popupSession;
        assertTrue(balloon.popup.isShowing());
        SelectableListView list = (SelectableListView) balloon.contentGrid.getContentGrid();
        assertEquals(Arrays.asList("2", "a", "b", "c"), list.adapter.items);
        // The first alternative ("2") is selected before the finger moves.
        assertEquals(0, list.selectedIndex);
        // Robolectric draws no window frames; the balloon's list places its items when drawn.
        balloon.contentGrid.draw(new Canvas(Bitmap.createBitmap(balloon.popup.getWidth(), balloon.popup.getHeight(), Bitmap.Config.ARGB_8888)));

        // The finger slides onto "b" where the balloon's window shows it, and lifts.
        LayoutItem b = list.getChildAt(2);
        int[] keyboard = new int[2];
        view.getLocationInWindow(keyboard);
        // Moves the item's centre from the balloon window into keyboard coordinates: window x,
        // minus the keyboard's x in its window, plus the item's left and half its width. For
        // example, 100 - 0 + 80 + 20 = 200.
        float onB = ((WindowManager.LayoutParams) balloon.contentGrid.getRootView().getLayoutParams()).x - keyboard[0] + b.left + b.width / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_MOVE, onB, y, 0));
        // The move alone selects index 2 ("b"), even though y stays on the key's row.
        assertEquals(2, list.selectedIndex);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, onB, y, 0));
        ImeOnEditor.idle();

        // Lifting commits only the selected alternative and closes the balloon.
        assertEquals("b", on.editor.getText().toString());
        assertFalse(balloon.popup.isShowing());
    }
}
