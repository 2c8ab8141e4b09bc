package app.handwrite.settings;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import app.balloon.BalloonMessage;

import com.valsaro.inputmethod.ImeOnEditor;

/** Job A4: the Chinese/English key switches the method; keys typed in English, caps,
 * space and delete reach the editor. */
@RunWith(RobolectricTestRunner.class)
public class InputMethodHandlerTest {

    @Test
    public void englishKeysTypeIntoTheEditor() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        assertEquals(0, on.manager.inputModeManager.getModeState(4));
        on.key(new BalloonMessage(3, -1053));
        assertEquals(1, on.manager.inputModeManager.getModeState(4));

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
}
