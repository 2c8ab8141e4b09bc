package app.balloon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.setting.container.CustomSymbolEditActivity;
import widget.grid.LayoutItem;

/**
 * The symbol key of the nine-key panel opens the symbol panel
 * (layout/720/port/symbol_panel.ini) with the tables of symbol/symbol.ini; a symbol chosen there
 * is committed to the editor and the keyboard returns, with its layout kept; a table's tab
 * shows that table, back returns to the keyboard, and the emoticons' tab opens their popup (6).
 * The symbol column beside the nine keys commits a symbol; held, it opens the custom symbol
 * editor for that symbol.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolPanelTest {

    public static KeyboardPanel page(ImeOnEditor on) {
        View keyboard = on.popups().layoutController.keyboardView;
        // The symbol pages lay out their cells when the keyboard is drawn.
        keyboard.draw(new Canvas(Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888)));
        return on.popups().layoutController.keyboardView.displayContainer.layoutContainer.keyboard.currentPage;
    }

    /** A finger on the shown key, lifted after holdMillis. */
    public static void touch(ImeOnEditor on, LayoutItem key, long holdMillis) {
        touch(on, key, holdMillis, () -> { });
    }

    /** A finger on the shown key, lifted after holdMillis; whileHeld runs before it lifts. */
    public static void touch(ImeOnEditor on, LayoutItem key, long holdMillis, Runnable whileHeld) {
        FightPanelLayout view = on.popups().layoutController.keyboardView;
        float x = key.left + key.parent.getOffsetX() + view.gridView.getLeft() + key.width / 2f;
        float y = key.top + key.parent.getOffsetY() + view.gridView.getTop() + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        whileHeld.run();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
        ImeOnEditor.idle();
    }

    /** The shown key that sends the code, tapped or held: on the keyboard's page or on the candidate bar. */
    public static BalloonView key(ImeOnEditor on, int code) {
        KeyboardPanel bar = on.popups().layoutController.keyboardView.getLayoutContainer().content;
        for (KeyboardPanel panel : new KeyboardPanel[] {page(on), bar}) {
            for (int i = 0; i < panel.childCount; i++) {
                LayoutItem key = panel.getChildAt(i);
                for (int slot = 0; slot < 2 && key instanceof BalloonView; slot++) {
                    BalloonMessage action = ((BalloonView) key).getAction(slot);
                    if (action != null && action.value == code) {
                        return (BalloonView) key;
                    }
                }
            }
        }
        throw new AssertionError("no shown key " + code);
    }

    static KeyboardPanel openSymbols(ImeOnEditor on) {
        // [Key13] of py9.ini, the symbol key.
        BalloonView symbolKey = (BalloonView) page(on).getChildAt(12);
        assertEquals(-9, symbolKey.getAction(0).value);
        on.key(symbolKey.getAction(0));
        assertEquals(4, on.manager.inputModeManager.getModeState(8));
        return page(on);
    }

    @Test
    public void symbolKeyOpensThePanelAndASymbolCommits() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        int layout = on.manager.inputModeManager.getModeState(16);
        KeyboardPanel symbols = openSymbols(on);
        CarouselLayout tables = (CarouselLayout) symbols.getChildAt(3);
        TabStripLayout cells = (TabStripLayout) symbols.getChildAt(4);
        assertEquals(6, tables.items.size());
        // Chinese input opens on the recent symbols; a symbol commits and the keyboard returns.
        BalloonMessage comma = ((BalloonView) cells.getChildAt(0)).getAction(0);
        assertEquals("\uff0c", comma.text);
        on.key(comma);
        assertEquals("\uff0c", on.editor.getText().toString());
        assertEquals(0, on.manager.inputModeManager.getModeState(8));
        assertEquals(layout, on.manager.inputModeManager.getModeState(16));
        assertEquals(15, page(on).childCount);

        // The English table's tab shows its symbols; back returns to the keyboard.
        symbols = openSymbols(on);
        tables = (CarouselLayout) symbols.getChildAt(3);
        cells = (TabStripLayout) symbols.getChildAt(4);
        on.key(((BalloonView) tables.getChildAt(2)).getAction(0));
        page(on);
        assertEquals(",", ((BalloonView) cells.getChildAt(0)).getAction(0).text);
        on.key(((BalloonView) symbols.getChildAt(0)).getAction(0));
        assertEquals(0, on.manager.inputModeManager.getModeState(8));

        // The emoticons' tab opens the emoticon popup.
        symbols = openSymbols(on);
        tables = (CarouselLayout) symbols.getChildAt(3);
        on.key(((BalloonView) tables.getChildAt(5)).getAction(0));
        assertEquals(6, on.popups().dialogManager.popupType);
    }

    @Test
    public void digitKeyOfTheSymbolPanelOpensTheDigitPanelWhoseKeysCommit() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        KeyboardPanel symbols = openSymbols(on);
        // [Key3] of symbol_panel.ini
        BalloonMessage digits = ((BalloonView) symbols.getChildAt(2)).getAction(0);
        assertEquals(-1006, digits.value);
        on.key(digits);
        assertEquals(3, on.manager.inputModeManager.getModeState(8));
        // [Key1] of digit_panel.ini
        on.key(((BalloonView) page(on).getChildAt(0)).getAction(0));
        assertEquals("1", on.editor.getText().toString());
    }

    @Test
    public void theSymbolColumnCommitsASymbolAndAHeldSymbolOpensItsEditor() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // [List11] of py9.ini
        TimelineView column = (TimelineView) page(on).getChildAt(14);
        touch(on, column.getChildAt(1), 50);
        assertEquals("\u3002", on.editor.getText().toString());

        // Held, the symbol's second action (-1335) opens the custom symbol editor for it.
        touch(on, ((TimelineView) page(on).getChildAt(14)).getChildAt(0), 600);
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomSymbolEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("\uff0c", editor.getStringExtra("original_symbol"));
        assertEquals("\u3002", on.editor.getText().toString());
    }
}
