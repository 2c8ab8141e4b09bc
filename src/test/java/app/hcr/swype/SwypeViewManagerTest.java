package app.hcr.swype;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.balloon.BalloonMessage;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;

import com.valsaro.inputmethod.ImeOnEditor;

/** Job B3: in half-screen handwriting a stroke drawn on the keyboard is recognised; choosing the candidate commits it. */
@RunWith(RobolectricTestRunner.class)
public class SwypeViewManagerTest {

    @Test
    public void aStrokeOnTheKeyboardGivesACandidateThatCommits() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // The phrase introduction shown on the first start is closed, as its own button closes it.
        on.popups().dialogManager.hidePopup(21);
        on.key(new BalloonMessage(3, -1326));
        SwypeViewManager hcr = on.popups().layoutController.modeState;
        // A horizontal stroke across the writing area that the panel sets out.
        Rect area = ((SwypePopupController) hcr.activeDelegate).maskRect;
        long t = SystemClock.uptimeMillis();
        hcr.swypeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, area.left + 40, area.centerY(), 0));
        hcr.swypeView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, area.centerX(), area.centerY() + 2, 0));
        hcr.swypeView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, area.right - 40, area.centerY() + 4, 0));
        // Recognition runs once the writing pause has passed.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ImeOnEditor.idle();

        CandidateStore store = (CandidateStore) ((CandidateController) on.manager.composingPanel.keyHandler.imeService).activeSkin;
        assertEquals("\u4e00", store.getCandidateWord(0).getText());
        on.key(new BalloonMessage(4, 0));
        assertEquals("\u4e00", on.editor.getText().toString());
    }
}
