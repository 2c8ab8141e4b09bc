package word.manage.dialog;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.balloon.BalloonMessage;
import app.cache.engine.CandidateStore;
import com.valsaro.inputmethod.ImeOnEditor;

/** A long press on a user word among the candidates opens the user-word dialog; deleting reaches the engine. */
@RunWith(RobolectricTestRunner.class)
public class UserWordDialogHelperTest {

    @Test
    public void longPressOnAUserWordOffersToDeleteItFromTheEngine() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // A user word learned by the engine (the settings' user-word page adds them this way).
        assertEquals(true, ime.manager.inputView.matchesPrefix("nihaoma".toCharArray(), 1));
        ime.type("nihao");
        CandidateStore candidates = (CandidateStore) ime.manager.imeSession.activeSkin;
        assertEquals("nihaoma", candidates.getCandidateWord(0).getText());

        BalloonMessage longPress = new BalloonMessage(10, 0);
        longPress.offset = 0;
        ime.key(longPress);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeOnEditor.idle();
        assertEquals(0, ime.manager.inputView.matchWords("nihaoma".toCharArray(), true, true) & 0x200);
    }
}
