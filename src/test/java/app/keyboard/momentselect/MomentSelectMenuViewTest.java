package app.keyboard.momentselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.balloon.BalloonMessage;
import app.clipboard.menu.ClipboardPopup;
import app.dict.model.SignPresenter;
import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;

/** In the app's own editor a clip chosen from the clipboard opens the paste-choice popup; plain paste commits it. */
@RunWith(RobolectricTestRunner.class)
public class MomentSelectMenuViewTest {

    @Test
    public void aClipChosenInTheOwnEditorOpensThePasteChoiceAndPlainPasteCommitsIt() {
        ImeOnEditor ime = imeWithAClip();
        PopupManager popups = chooseTheClip(ime);
        assertEquals(19, popups.popupType);
        assertEquals("", ime.editor.getText().toString());

        MomentSelectPopup popup = (MomentSelectPopup) popups.skinPopup.popup;
        popup.menuView.findViewById(R.id.normal_parse).performClick();
        ImeOnEditor.idle();
        assertEquals("clip", ime.editor.getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void signsDeliveredTwiceAfterAnEarlyMomentTapCommitOnlyOnce() {
        ImeOnEditor ime = imeWithAClip();
        PopupManager popups = chooseTheClip(ime);
        MomentSelectMenuView view = ((MomentSelectPopup) popups.skinPopup.popup).menuView;

        // moment input tapped with sign paste on before the signs have arrived: the commit waits
        ime.manager.imeSession.dataHub.userData.signPasteOpen = true;
        view.momentData = null;
        view.findViewById(R.id.moment_input).performClick();
        ImeOnEditor.idle();
        assertEquals("", ime.editor.getText().toString());

        SignPresenter signs = (SignPresenter) ime.manager.imeSession.dataHub.getSignPresenter();
        view.onValue(signs);
        ImeOnEditor.idle();
        String committed = ime.editor.getText().toString();
        assertTrue(committed, committed.startsWith("clip"));
        // a later delivery of the signs commits nothing more
        view.onValue(signs);
        ImeOnEditor.idle();
        assertEquals(committed, ime.editor.getText().toString());
    }

    /** The app's own editor with the clipboard key on and "clip" on the system clipboard. */
    private static ImeOnEditor imeWithAClip() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.manager.getCurrentEditorInfo().packageName = ime.ime.getPackageName();
        ime.manager.imeSession.dataHub.userData.setKeyClipboardOpen(true);
        ((ClipboardManager) ime.ime.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "clip"));
        ImeOnEditor.idle();
        return ime;
    }

    /** Opens the clipboard (-19) and chooses its first clip. */
    private static PopupManager chooseTheClip(ImeOnEditor ime) {
        ime.key(new BalloonMessage(-19));
        PopupManager popups = ime.popups().dialogManager;
        ((ClipboardPopup) popups.ratingPopup.popup).menuView.listView.performItemClick(null, 0, 0);
        ImeOnEditor.idle();
        return popups;
    }
}
