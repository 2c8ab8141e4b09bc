package app.ime.composing.popup;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import com.valsaro.inputmethod.BoundServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.balloon.BalloonMessage;
import app.cache.engine.CandidateStore;
import app.compose.view.ComposingTextDrawable;
import app.hcr.swype.ImePopupController;
import app.ime.composing.style.ComposingStyleContext;
import app.ime.composing.style.SpellErrorStyle;
import app.ime.manager.ImeManager;
import app.ime.pinyin.composing.data.ComposingStatus;

import com.valsaro.inputmethod.MineBexIME;

/** Job A16/B4: typed pinyin shows in the composing popup, and a tap on it moves the cursor. */
@RunWith(RobolectricTestRunner.class)
public class ComposingPopupTest {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedPinyinShowsInThePopupAndATapMovesTheCursor() {
        MineBexIME ime = Robolectric.buildService(MineBexIME.class).create().get();
        Activity window = Robolectric.setupActivity(Activity.class);
        window.setContentView(ime.onCreateInputView());
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.editor";
        ime.onStartInput(info, false);
        ime.onStartInputView(info, false);

        ImeManager manager = (ImeManager) ime.imeManager;
        for (char c : "nihao".toCharArray()) {
            manager.composingPanel.onKeyAction(new BalloonMessage(2, c));
            ShadowLooper.idleMainLooper();
        }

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
        float x = styles.getDisplayOffset() + text.clipOffset + style.textPaint.measureText(composing, 0, 1) + 2;
        float y = -popup.composingHeight / 2f;
        long now = SystemClock.uptimeMillis();
        popup.dispatchTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0), 0);
        popup.dispatchTouch(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0), 0);
        ShadowLooper.idleMainLooper();

        assertEquals(ComposingStatus.EDIT_PINYIN, popup.composingView.getComposingStatus());
        assertEquals(composing.length() - 1, ((CandidateStore) styles.getCacheListener()).state.lastIndex);
    }
}
