package app.ime.composing.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.cache.engine.CandidateStore;
import app.compose.view.ComposingTextDrawable;
import app.hcr.swype.ImePopupController;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.composing.style.ComposingStyleContext;
import app.ime.composing.style.SpellErrorStyle;
import app.ime.manager.ImeManager;
import app.ime.pinyin.composing.data.ComposingStatus;

import com.valsaro.inputmethod.ImeOnEditor;

/**
 * Typed pinyin shows in the composing popup, a tap on it moves the cursor, and a drag
 * shows the magnifier.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposingPopupTest {

    @Test
    public void typedPinyinShowsInThePopupATapMovesTheCursorAndADragMagnifies() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ImeManager manager = ime.manager;
        ime.type("nihao");

        ComposingPopup popup = ((ImePopupController) manager.popupManager).keyboardState.balloonPopup;
        ComposingStyleContext styles = (ComposingStyleContext) popup.presenter;
        String composing = styles.getComposingText();
        assertTrue(popup.isShowing());
        assertTrue(composing, composing.startsWith("ni"));
        assertEquals(ComposingStatus.SHOW_PINYIN, popup.composingView.getComposingStatus());

        // Tap just after the first letter: the popup turns to editing with the cursor there,
        // counted from the end of the text.
        SpellErrorStyle style = (SpellErrorStyle) popup.composingView.gridView.composingSession.drawable;
        ComposingTextDrawable text = popup.composingView.gridView.textView.textDrawable.composingHelper;
        float x = styles.getDisplayOffset() + text.clipOffset + style.textPaint.measureText(composing, 0, 1) + 1;
        float y = -popup.composingHeight / 2f;
        long now = SystemClock.uptimeMillis();
        popup.dispatchTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0), 0);
        popup.dispatchTouch(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0), 0);
        ShadowLooper.idleMainLooper();

        assertEquals(ComposingStatus.EDIT_PINYIN, popup.composingView.getComposingStatus());
        assertEquals(composing.length() - 1, ((CandidateStore) styles.getCacheListener()).state.lastIndex);

        // A drag along the text being edited shows the magnifier over the cursor. Robolectric
        // draws no window frames; the edited lines are laid out when the popup is drawn.
        popup.composingView.draw(new Canvas(Bitmap.createBitmap(720, 200, Bitmap.Config.ARGB_8888)));
        popup.dispatchTouch(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, x, y, 0), 0);
        popup.dispatchTouch(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_MOVE, x + 20, y, 0), 0);
        ShadowLooper.idleMainLooper();
        MagnifierPopup magnifier = popup.composingView.magnifier;
        assertTrue(magnifier.isShowing());
        int textSize = ((BaseComposingStyle) popup.composingView.gridView.composingSession.editable).textSize;
        assertEquals(textSize * 1.5f, magnifier.magnifierView.textPaint.getTextSize(), 0.01f);
    }
}
