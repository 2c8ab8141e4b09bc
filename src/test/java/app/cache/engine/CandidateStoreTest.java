/*
 * Each test drives a fresh ImeOnEditor with type and key calls and reads the engine's candidates
 * from the CandidateStore found as the active skin of the key handler's CandidateController. A
 * message of type 4 with value 0 picks the candidate at index 0, as each commit assert after it
 * shows, and the editor text accumulates across commits within a test.
 */
package app.cache.engine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.balloon.BalloonMessage;
import app.balloon.BalloonView;
import app.balloon.CandidateArea;
import app.balloon.FightPanelLayout;
import app.balloon.KeyboardPanel;
import app.candidate.view.CandidateController;

import com.valsaro.inputmethod.ImeOnEditor;

/**
 * Pinyin and stroke keys go to the engine, whose candidates fill the candidate bar;
 * choosing one commits it, and space commits the focused first one; after a commit the engine's
 * predictions follow, and a chosen word is learned.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateStoreTest {

    @Test
    public void pinyinCandidatesAreChosenAndCommitted() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        on.type("ni");
        CandidateStore store = (CandidateStore) ((CandidateController) on.manager.composingPanel.keyHandler.imeService).activeSkin;
        assertEquals("ni", store.getCandidateWord(0).getText());
        on.key(new BalloonMessage(4, 0));
        assertEquals("ni", on.editor.getText().toString());

        on.type("hao");
        // The candidate bar lays out its words when the keyboard is drawn.
        View keyboard = on.popups().layoutController.keyboardView;
        keyboard.draw(new Canvas(Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888)));
        // The bar holds one candidate for hao with index 0 focused, so -1071 commits it after the
        // earlier ni, giving nihao.
        CandidateArea bar = (CandidateArea) ((FightPanelLayout) keyboard).getLayoutContainer().content.composeGrid;
        assertEquals(1, bar.childCount);
        assertEquals(0, bar.getSelectedIndex());
        on.key(new BalloonMessage(3, -1071));
        assertEquals("nihao", on.editor.getText().toString());
    }

    @Test
    public void afterACommitThePredictionsComeFromTheEngine() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        CandidateStore store = (CandidateStore) ((CandidateController) on.manager.composingPanel.keyHandler.imeService).activeSkin;
        // The engine learns that "hao" followed "ni", and offers it after the next "ni".
        for (String word : new String[]{"ni", "hao", "ni"}) {
            // Three rounds of typing then picking index 0 commit ni, hao and ni; afterwards the
            // store holds just one candidate, the prediction.
            on.type(word);
            on.key(new BalloonMessage(4, 0));
        }
        assertEquals("nihaoni", on.editor.getText().toString());
        assertEquals(1, store.getCandidateCount());
        assertEquals("hao", store.getCandidateWord(0).getText());
    }

    @Test
    public void aChosenWordIsLearnedAndOfferedForItsFirstKeys() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        CandidateStore store = (CandidateStore) ((CandidateController) on.manager.composingPanel.keyHandler.imeService).activeSkin;
        on.type("zai");
        // Before anything is learned, zai yields a single candidate.
        assertEquals(1, store.getCandidateCount());
        on.key(new BalloonMessage(4, 0));
        on.type("zaijian");
        on.key(new BalloonMessage(4, 0));
        // After zaijian has been committed, typing zai again ranks the learned word at index 0,
        // ahead of the plain syllable at index 1.
        on.type("zai");
        assertEquals("zaijian", store.getCandidateWord(0).getText());
        assertEquals("zai", store.getCandidateWord(1).getText());
    }

    @Test
    public void strokeKeysOfTheStrokePanelGiveACandidate() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // The keyboard switch list's stroke item sends -1325.
        on.key(new BalloonMessage(3, -1325));
        // The page is read once after the switch; its first two keys are pressed through their
        // first action, and candidate 0 is the two-character word the pick then commits unchanged.
        KeyboardPanel panel = on.popups().layoutController.keyboardView.displayContainer.layoutContainer.keyboard.currentPage;
        on.key(((BalloonView) panel.getChildAt(0)).getAction(0));
        on.key(((BalloonView) panel.getChildAt(1)).getAction(0));
        CandidateStore store = (CandidateStore) ((CandidateController) on.manager.composingPanel.keyHandler.imeService).activeSkin;
        assertEquals("\u4e00\u4e28", store.getCandidateWord(0).getText());
        on.key(new BalloonMessage(4, 0));
        assertEquals("\u4e00\u4e28", on.editor.getText().toString());
    }
}
