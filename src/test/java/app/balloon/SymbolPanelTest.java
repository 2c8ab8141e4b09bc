package app.balloon;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valsaro.inputmethod.ImeOnEditor;

/**
 * Job C3 (A4): the symbol key of the nine-key panel opens the symbol panel
 * (layout/720/port/symbol_panel.ini) with the tables of symbol/symbol.ini; a symbol chosen there
 * is committed to the editor and the keyboard returns, with its layout kept; a table's tab
 * shows that table, back returns to the keyboard, and the emoticons' tab opens their popup (6).
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolPanelTest {

    static KeyboardPanel page(ImeOnEditor on) {
        View keyboard = on.popups().layoutController.keyboardView;
        // The symbol pages lay out their cells when the keyboard is drawn.
        keyboard.draw(new Canvas(Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888)));
        return on.popups().layoutController.keyboardView.displayContainer.container2.keyboard.currentPage;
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
        assertEquals(13, page(on).childCount);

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
}
