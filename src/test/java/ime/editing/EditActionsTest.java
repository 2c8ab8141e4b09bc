package ime.editing;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.balloon.BalloonMessage;
import com.valsaro.inputmethod.ImeOnEditor;

/** The edit panel's select all, copy, paste and cursor keys act on the editor. */
@RunWith(RobolectricTestRunner.class)
public class EditActionsTest {

    @Test
    public void selectAllCopyPasteAndCursorKeysActOnTheEditor() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.editor.setText("hello");
        ime.editor.setSelection(5);

        ime.key(new BalloonMessage(-1036));
        assertEquals(0, ime.editor.getSelectionStart());
        assertEquals(5, ime.editor.getSelectionEnd());

        ime.key(new BalloonMessage(-1029));
        ClipboardManager clipboard = (ClipboardManager) ime.ime.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getText().toString());

        ime.editor.setSelection(5);
        ime.key(new BalloonMessage(-1031));
        assertEquals("hellohello", ime.editor.getText().toString());

        // The arrow keys go out as DPAD key events, which Robolectric's editor never moves by: its
        // window gets no focus, and with focus its text layout moves a left arrow from offset 5 of
        // "hello" to 0. The line-start and line-end keys move the cursor through the selection.
        ime.editor.getText().insert(5, "\n");
        ime.key(new BalloonMessage(-1037));
        assertEquals(6, ime.editor.getSelectionStart());
        assertEquals(6, ime.editor.getSelectionEnd());
        ime.key(new BalloonMessage(-1038));
        assertEquals(11, ime.editor.getSelectionStart());
        // In select mode the start stays as the anchor and the line-start key moves the other end.
        ime.key(new BalloonMessage(-1034));
        ime.key(new BalloonMessage(-1037));
        assertEquals(11, ime.editor.getSelectionStart());
        assertEquals(6, ime.editor.getSelectionEnd());
    }

    @Test
    public void lineEndKeyStopsAtALineBreakAtTheStartOfTheText() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.editor.setText("\nhello");
        ime.editor.setSelection(0);

        // The cursor is on the empty first line, which ends at the line break at index 0.
        ime.key(new BalloonMessage(-1038));
        assertEquals(0, ime.editor.getSelectionStart());
        assertEquals(0, ime.editor.getSelectionEnd());
    }
}
