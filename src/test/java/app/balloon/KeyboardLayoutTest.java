package app.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import app.drawable.PlainTextDrawable;
import app.ui.base.MutablePair;

import com.valsaro.inputmethod.ImeOnEditor;

/**
 * The input view of a number field lays out the keys of layout/720/port/digit_panel.ini,
 * drawn from the default theme; drawn, each panel's keys show their labels inside them and stand
 * apart from their neighbours.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTest {

    @Test
    public void keysComeFromTheLayoutData() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_NUMBER);
        KeyboardContainer keyboard = on.popups().layoutController.keyboardView.displayContainer.layoutContainer.keyboard;
        KeyboardPanel page = keyboard.currentPage;
        assertEquals(12, page.childCount);
        BalloonView one = (BalloonView) page.getChildAt(0);
        BalloonView delete = (BalloonView) page.getChildAt(11);
        // [Key1] Rect=0,90,240,180 of a 720 wide layout: a third of the width, left-most.
        assertEquals(0, one.left);
        assertEquals(page.width / 3, one.width, 1);
        assertEquals(delete.left, page.width - delete.width);
        assertEquals("1", ((PlainTextDrawable) ((MutablePair) one.getItem(0)).second).getText().toString());
        // The key's face (style 601) is its second foreground item.
        assertNotNull(((MutablePair) one.getItem(1)).second);
        // Click_Code: a character key gives its code, a function key the product's code.
        assertEquals(2, one.getAction(0).type);
        assertEquals('1', one.getAction(0).value);
        assertEquals(3, delete.getAction(0).type);
        assertEquals(-1007, delete.getAction(0).value);
    }

    @Test
    public void labelsAreDrawnInsideTheKeysWhichStandApart() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        on.popups().dialogManager.hidePopup(21);
        // The nine-key panel, then as the keyboard switch list's items send them: full pinyin,
        // English, stroke, half- and full-screen handwriting (whose one-time tip is closed).
        for (int code : new int[] {0, -1324, -1330, -1325, -1326, -1327}) {
            if (code != 0) {
                on.key(new BalloonMessage(3, code));
                on.manager.dismissDialog();
                ImeOnEditor.idle();
            }
            FightPanelLayout view = on.popups().layoutController.keyboardView;
            Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            ShadowCanvas drawn = shadowOf(canvas);
            KeyboardPanel page = view.displayContainer.layoutContainer.keyboard.currentPage;
            BalloonView before = null;
            for (int i = 0; i < page.childCount; i++) {
                if (!(page.getChildAt(i) instanceof BalloonView)) {
                    continue;
                }
                BalloonView key = (BalloonView) page.getChildAt(i);
                String label = ((PlainTextDrawable) ((MutablePair) key.getItem(0)).second).getText().toString();
                boolean inside = false;
                for (int t = 0; t < drawn.getTextHistoryCount(); t++) {
                    ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(t);
                    // 0xFF212121: the label colour, style 602 of theme/default/720/style.ini.
                    inside |= text.text.equals(label) && text.paint.getColor() == 0xFF212121
                            && key.getBounds(new Rect()).contains((int) text.x, (int) text.y);
                }
                assertTrue(code + " " + label, inside);
                // No fill over the whole key: its face is inset, and the panel shows between
                // neighbours.
                assertNull(key.background);
                if (before != null && before.top == key.top && before.left + before.width == key.left) {
                    assertTrue(code + " " + label, ((Rect) ((MutablePair) before.getItem(1)).first).right
                            < ((Rect) ((MutablePair) key.getItem(1)).first).left);
                }
                before = key;
            }
        }
    }
}
