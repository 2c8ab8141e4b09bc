package app.keyboard.momentselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.balloon.BalloonMessage;
import app.clipboard.menu.ClipboardPopup;
import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;

/** Job B5: in the app's own editor a clip chosen from the clipboard opens the paste-choice popup; plain paste commits it. */
@RunWith(RobolectricTestRunner.class)
public class MomentSelectMenuViewTest {

    @Test
    public void aClipChosenInTheOwnEditorOpensThePasteChoiceAndPlainPasteCommitsIt() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.manager.getCurrentEditorInfo().packageName = ime.ime.getPackageName();
        ime.manager.imeSession.dataHub.userData.setKeyClipboardOpen(true);
        ((ClipboardManager) ime.ime.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "clip"));
        ImeOnEditor.idle();

        ime.key(new BalloonMessage(-19));
        PopupManager popups = ime.popups().dialogManager;
        ((ClipboardPopup) popups.ratingPopup.popup).menuView.listView.performItemClick(null, 0, 0);
        ImeOnEditor.idle();
        assertEquals(19, popups.popupType);
        assertEquals("", ime.editor.getText().toString());

        MomentSelectPopup popup = (MomentSelectPopup) popups.skinPopup.popup;
        popup.menuView.findViewById(R.id.normal_parse).performClick();
        ImeOnEditor.idle();
        assertEquals("clip", ime.editor.getText().toString());
        assertFalse(popup.isShowing());
    }
}
