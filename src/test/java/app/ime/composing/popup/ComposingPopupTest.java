package app.ime.composing.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import app.ime.composing.style.ComposingStyleContext;
import app.ime.composing.style.SpellErrorStyle;
import app.ime.manager.ImeManager;
import app.ime.pinyin.composing.data.ComposingStatus;

import com.valsaro.inputmethod.ImeOnEditor;

/** Job A16/B4: typed pinyin shows in the composing popup, and a tap on it moves the cursor. */
@RunWith(RobolectricTestRunner.class)
public class ComposingPopupTest {

    @Test
    public void typedPinyinShowsInThePopupAndATapMovesTheCursor() {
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
    }
}
