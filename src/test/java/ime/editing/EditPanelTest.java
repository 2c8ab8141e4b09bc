/*
 * Drives the input method through the logo menu into the edit panel and then taps that panel's
 * keys with real touch events, so the keyboard view's hit-testing is exercised and not only the
 * key handler. The test and the tap helper share the ImeOnEditor harness. After each touch, tap
 * runs the main looper until it is idle, so the panel's action has reached the editor before any
 * assertion.
 */
package ime.editing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.balloon.BalloonMessage;
import app.balloon.BalloonView;
import app.balloon.FightPanelLayout;
import app.balloon.KeyboardPanel;
import app.hcr.swype.PopupManager;
import app.logo.menu.LogoMenuView;
import app.logo.menu.LogoPopupWindow;
import com.valsaro.inputmethod.ImeOnEditor;

/**
 * The logo menu's Edit item opens the edit panel (layout/720/port/edit_panel.ini); its
 * select all key acts on the editor, and its back key returns to the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPanelTest {

    @Test
    public void editItemOpensThePanelWhoseKeysActOnTheEditor() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.editor.setText("hello");
        // After the -7 key, the grid popup holds the logo menu that is read on the next lines.
        ime.key(new BalloonMessage(-7));
        PopupManager popups = ime.popups().dialogManager;
        LogoMenuView menu = ((LogoPopupWindow) popups.gridPopup.popup).menuView;
        // The child at index 10 of the menu's list is the item that opens the edit panel, so
        // reordering the menu items would make this click another item.
        menu.recyclerView.getChildAt(10).performClick();
        ImeOnEditor.idle();
        // Mode state 8 reads 5 while the edit panel is shown and 0 after its back key, as the last
        // assertion checks.
        assertEquals(5, ime.manager.inputModeManager.getModeState(8));

        View keyboard = ime.popups().layoutController.keyboardView;
        // The view is drawn once into a bitmap of its own size before the page is read, so the
        // page's keys are in place when they are counted and hit-tested.
        keyboard.draw(new Canvas(Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888)));
        KeyboardPanel panel = ime.popups().layoutController.keyboardView.displayContainer.layoutContainer.keyboard.currentPage;
        // The edit panel has twelve keys: index 4 selects all and index 11 is the back key, as the
        // assertions below show.
        assertEquals(12, panel.childCount);
        // The menu closed on the pick, so the panel takes the touches.
        tap(ime, (BalloonView) panel.getChildAt(4));
        // Select all on "hello" spans offsets 0 to 5.
        assertEquals(0, ime.editor.getSelectionStart());
        assertEquals(5, ime.editor.getSelectionEnd());

        tap(ime, (BalloonView) panel.getChildAt(11));
        assertEquals(0, ime.manager.inputModeManager.getModeState(8));
    }

    /** A finger down and up on a key of the keyboard view. */
    public static void tap(ImeOnEditor ime, BalloonView key) {
        FightPanelLayout view = ime.popups().layoutController.keyboardView;
        // The key's centre in the keyboard view's coordinates is its position in the page, plus
        // the page's offset, plus the grid view's position, plus half the key's size. For example,
        // a key at left 10 with width 60, on a page at offset 0 inside a grid at left 0, is hit at
        // x = 40.
        float x = key.left + key.parent.getOffsetX() + view.gridView.getLeft() + key.width / 2f;
        float y = key.top + key.parent.getOffsetY() + view.gridView.getTop() + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up is stamped 50 ms later, which makes a short
        // tap and not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ImeOnEditor.idle();
    }
}
