package app.hcr.swype;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.balloon.BalloonMessage;
import app.balloon.BalloonView;
import app.balloon.FightPanelLayout;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;

import ime.editing.EditPanelTest;
import widget.grid.ContainerView;

import com.valsaro.inputmethod.ImeOnEditor;

/** Strokes drawn on the keyboard in half- and full-screen handwriting are recognised. */
@RunWith(RobolectricTestRunner.class)
public class SwypeViewManagerTest {

    @Test
    public void aStrokeLowInTheHalfScreenAreaGivesACandidateThatCommits() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // The phrase introduction shown on the first start is closed, as its own button closes it.
        on.popups().dialogManager.hidePopup(21);
        on.key(new BalloonMessage(3, -1326));
        // A horizontal stroke just above the bottom of the writing area as the keyboard lays it out.
        Rect area = writingArea(on);
        stroke(on, area, area.bottom - 10);

        assertEquals("\u4e00", candidates(on).getCandidateWord(0).getText());
        tapCandidate(on);
        assertEquals("\u4e00", on.editor.getText().toString());
        // The next character is written and its candidate tapped as the first: neither tap is ink.
        stroke(on, area, area.bottom - 10);
        assertEquals("\u4e00", candidates(on).getCandidateWord(0).getText());
        tapCandidate(on);
        assertEquals("\u4e00\u4e00", on.editor.getText().toString());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(on.editor.getText()));
    }

    @Test
    public void aStrokeInFullScreenHandwritingGivesACandidate() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        on.popups().dialogManager.hidePopup(21);
        on.key(new BalloonMessage(3, -1327));
        // The one-time tip on the full-screen key is closed as its button closes it.
        on.manager.dismissDialog();
        ImeOnEditor.idle();
        Rect area = writingArea(on);
        stroke(on, area, area.centerY());

        assertEquals(1, candidates(on).getCandidateCount());
        assertEquals("\u4e00", candidates(on).getCandidateWord(0).getText());
    }

    /** A tap on the first candidate word, on the keyboard as the finger gives it. */
    public static void tapCandidate(ImeOnEditor on) {
        FightPanelLayout keyboard = on.popups().layoutController.keyboardView;
        // Robolectric draws no window frames; the candidate bar places its words when drawn.
        keyboard.draw(new Canvas(Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888)));
        EditPanelTest.tap(on, (BalloonView) ((ContainerView) keyboard.getCandidate().candidateGrid).getChildAt(0));
    }

    /** The panel's writing area in the coordinates of the handwriting view, below the gold bar. */
    public static Rect writingArea(ImeOnEditor on) {
        FightPanelLayout keyboard = on.popups().layoutController.keyboardView;
        Rect area = new Rect(keyboard.getLayoutContainer().getScaledPadding());
        area.offset(keyboard.gridView.getLeft(), keyboard.gridView.getTop());
        return area;
    }

    public static void stroke(ImeOnEditor on, Rect area, int y) {
        SwypeViewManager hcr = on.popups().layoutController.swypeViewManager;
        long t = SystemClock.uptimeMillis();
        hcr.swypeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, area.left + 40, y, 0));
        hcr.swypeView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, area.centerX(), y + 2, 0));
        hcr.swypeView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, area.right - 40, y + 4, 0));
        // Recognition runs once the writing pause has passed after the engine thread took the
        // stroke's last point.
        ImeOnEditor.idle();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ImeOnEditor.idle();
    }

    private static CandidateStore candidates(ImeOnEditor on) {
        return (CandidateStore) ((CandidateController) on.manager.composingPanel.keyHandler.imeService).activeSkin;
    }
}
