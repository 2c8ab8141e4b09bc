package app.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.drawable.TextDrawable2;
import app.ui.base.Pair2;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexIME;

/** Job D1: the input view lays out the keys of layout/720/port/py9.ini, drawn from the default theme. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTest {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keysComeFromTheLayoutData() throws InterruptedException {
        MineBexIME ime = Robolectric.buildService(MineBexIME.class).create().get();
        View input = ime.onCreateInputView();
        Robolectric.setupActivity(Activity.class).setContentView(input);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        ime.onStartInput(info, false);
        ime.onStartInputView(info, false);
        KeyboardContainer keyboard = ((FightPanelLayout) input).displayContainer.container2.keyboard;
        // The layout is parsed on the skin queue and handed to the main thread.
        for (int i = 0; i < 200 && keyboard.currentPage == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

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
