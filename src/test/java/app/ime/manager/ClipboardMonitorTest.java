/*
 * Starts an IME on a text editor, puts text on the system clipboard, then starts input in that
 * editor and reads the candidates.
 */
package app.ime.manager;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;

import com.valsaro.inputmethod.ImeOnEditor;

/** Text put on the clipboard is offered as the candidate at the next start in a field. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardMonitorTest {

    @Test
    public void copiedTextIsOfferedAtTheNextStart() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ClipboardManager clipboard = (ClipboardManager) on.ime.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "clip text"));
        // Lets anything the clipboard change posted to the main looper run before input starts.
        ImeOnEditor.idle();

        EditorInfo info = new EditorInfo();
        // Fills info with the editor's field details, which onStartInputView then receives as a
        // real start would.
        on.editor.onCreateInputConnection(info);
        on.ime.onStartInputView(info, false);
        ImeOnEditor.idle();
        CandidateStore store = (CandidateStore) ((CandidateController) on.manager.composingPanel.keyHandler.imeService).activeSkin;
        // A count of exactly one shows the clip is the only candidate offered.
        assertEquals(1, store.getCandidateCount());
        assertEquals("clip text", store.getCandidateWord(0).getText());
    }
}
