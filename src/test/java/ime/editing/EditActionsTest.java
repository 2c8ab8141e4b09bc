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

/** Job B5: the edit panel's select all, copy and paste keys act on the editor. */
@RunWith(RobolectricTestRunner.class)
public class EditActionsTest {

    @Test
    public void selectAllCopyAndPasteActOnTheEditor() {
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
    }
}
