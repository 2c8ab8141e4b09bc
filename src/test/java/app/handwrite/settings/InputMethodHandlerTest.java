package app.handwrite.settings;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import app.balloon.BalloonMessage;
import app.balloon.BalloonView;
import app.balloon.KeyboardPanel;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;

import com.valsaro.inputmethod.ImeOnEditor;

/** The Chinese/English key switches the method; keys typed in English, caps,
 * space, delete and enter reach the editor. With the English dictionary on (as English starts
 * while the layout set has the abc panel; the dictionary key turns it off), English keys give
 * word candidates. */
@RunWith(RobolectricTestRunner.class)
public class InputMethodHandlerTest {

    @Test
    public void englishKeysTypeIntoTheEditor() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        assertEquals(0, on.manager.inputModeManager.getModeState(4));
        on.key(new BalloonMessage(3, -1053));
        assertEquals(1, on.manager.inputModeManager.getModeState(4));
        // With the abc panel (1792) in the layout set, English starts with its dictionary on;
        // the dictionary key turns it off.
        on.key(dictionaryKey(on));

        on.type("hi");
        assertEquals("hi", on.editor.getText().toString());
        on.key(new BalloonMessage(3, -1016));
        on.type("a");
        assertEquals("hiA", on.editor.getText().toString());
        on.key(new BalloonMessage(3, -1071));
        assertEquals("hiA ", on.editor.getText().toString());
        // The IME sends the delete key to the editor, whose window has the focus.
        Shadow.<ShadowViewRootImpl>extract(on.editor.getViewRootImpl()).callWindowFocusChanged(true);
        on.editor.requestFocus();
        on.key(new BalloonMessage(3, -1007));
        assertEquals("hiA", on.editor.getText().toString());
    }

    @Test
    public void enterSendsTheEditorActionElseANewLine() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        int[] action = {0};
        on.editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        on.editor.setOnEditorActionListener((view, id, event) -> {
            action[0] = id;
            return true;
        });
        EditorInfo info = new EditorInfo();
        InputConnection connection = on.editor.onCreateInputConnection(info);
        ((InputMethod) on.ime.onCreateInputMethodInterface()).restartInput(connection, info);
        ImeOnEditor.idle();
        on.key(new BalloonMessage(3, -1001));
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
        assertEquals("", on.editor.getText().toString());

        // A multi-line field has no enter action: the enter key event reaches the editor.
        on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        Shadow.<ShadowViewRootImpl>extract(on.editor.getViewRootImpl()).callWindowFocusChanged(true);
        on.editor.requestFocus();
        on.key(new BalloonMessage(3, -1001));
        assertEquals("\n", on.editor.getText().toString());
    }

    /** The English panel's dictionary key. */
    static BalloonMessage dictionaryKey(ImeOnEditor on) {
        KeyboardPanel page = on.popups().layoutController.keyboardView.displayContainer.layoutContainer.keyboard.currentPage;
        BalloonMessage dictionary = null;
        for (int i = 0; i < page.childCount; i++) {
            BalloonMessage action = ((BalloonView) page.getChildAt(i)).getAction(0);
            if (action != null && action.value == -1077) {
                dictionary = action;
            }
        }
        return dictionary;
    }

    @Test
    public void englishKeysGiveWordCandidatesAndTheChosenWordIsLearned() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        on.key(new BalloonMessage(3, -1053));
        on.type("hello");
        assertEquals("", on.editor.getText().toString());
        CandidateStore candidates = (CandidateStore) on.manager.imeSession.activeSkin;
        assertEquals("hello", candidates.getCandidateWord(0).getText());
        on.key(new BalloonMessage(4, 0));
        assertEquals("hello", on.editor.getText().toString());
        on.type("he");
        assertEquals("hello", candidates.getCandidateWord(0).getText());
        assertEquals("he", candidates.getCandidateWord(1).getText());
    }

    @Test
    public void aResultAsLongAsTheTextBeforeTheCursorWithItsSpaceReplacesIt() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        on.editor.setText("abc");
        on.editor.setSelection(3);
        InputKeyHandler processor = ((InputMethodHandler) on.popups().candidateState).inputProcessor;
        ((CandidateController) processor.imeService).dataHub.userData.correctionEnabled = true;
        // A final result with its auto-added space, as long as the 3 chars it replaces.
        processor.replaceText("ab ", 3, 50331648);
        ImeOnEditor.idle();
        assertEquals("ab ", on.editor.getText().toString());
    }
}
