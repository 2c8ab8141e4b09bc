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
 * is committed to the editor, and back returns to the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolPanelTest {

    static KeyboardPanel page(ImeOnEditor on) {
        View keyboard = on.popups().layoutController.keyboardView;
        // The symbol pages lay out their cells when the keyboard is drawn.
        keyboard.draw(new Canvas(Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888)));
        return on.popups().layoutController.keyboardView.displayContainer.container2.keyboard.currentPage;
    }

    @Test
    public void symbolKeyOpensThePanelAndASymbolCommits() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // [Key13] of py9.ini, the symbol key.
        BalloonView symbolKey = (BalloonView) page(on).getChildAt(12);
        assertEquals(-9, symbolKey.getAction(0).value);
        on.key(symbolKey.getAction(0));

        assertEquals(4, on.manager.inputModeManager.getModeState(8));
        KeyboardPanel symbols = page(on);
        CarouselLayout tables = (CarouselLayout) symbols.getChildAt(2);
        TabStripLayout cells = (TabStripLayout) symbols.getChildAt(3);
        assertEquals(5, tables.items.size());
        // The recent table comes first: its symbols fill the cells.
        BalloonMessage comma = ((BalloonView) cells.getChildAt(0)).getAction(0);
        assertEquals("\uff0c", comma.text);
        on.key(comma);
        assertEquals("\uff0c", on.editor.getText().toString());

        on.key(((BalloonView) symbols.getChildAt(0)).getAction(0));
        assertEquals(0, on.manager.inputModeManager.getModeState(8));
    }
}
