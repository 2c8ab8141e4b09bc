package app.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.drawable.TextDrawable2;
import app.ui.base.Pair2;

import com.valsaro.inputmethod.ImeOnEditor;

/**
 * Job D1: the input view of a number field lays out the keys of layout/720/port/digit_panel.ini,
 * drawn from the default theme.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTest {

    @Test
    public void keysComeFromTheLayoutData() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_NUMBER);
        KeyboardContainer keyboard = on.popups().layoutController.keyboardView.displayContainer.container2.keyboard;
        KeyboardPanel page = keyboard.currentPage;
        assertEquals(12, page.childCount);
        BalloonView one = (BalloonView) page.getChildAt(0);
        BalloonView delete = (BalloonView) page.getChildAt(11);
        // [Key1] Rect=0,90,240,180 of a 720 wide layout: a third of the width, left-most.
        assertEquals(0, one.left);
        assertEquals(page.width / 3, one.width, 1);
        assertEquals(delete.left, page.width - delete.width);
        assertEquals("1", ((TextDrawable2) ((Pair2) one.getItem(0)).second).getText().toString());
        assertNotNull(one.background);
        // Click_Code: a character key gives its code, a function key the product's code.
        assertEquals(2, one.getAction(0).type);
        assertEquals('1', one.getAction(0).value);
        assertEquals(3, delete.getAction(0).type);
        assertEquals(-1007, delete.getAction(0).value);
    }
}
