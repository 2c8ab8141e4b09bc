package app.hcr.swype;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.InputType;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.balloon.BalloonMessage;
import app.balloon.SymbolPanelTest;
import app.handwriting.menu.CustomPhraseMenu;
import app.logo.menu.LogoPopupWindow;
import com.valsaro.inputmethod.ImeOnEditor;
import expression.menu.ExpressionPopup;
import lorbenex.menu.LorbeNexMenuView;

/**
 * The popups close from their own controls: the back buttons of the phrase, expression
 * and emoticon popups (10, 20, 6), the back key for the clipboard popup (16) and the user-phrase
 * menu's back arrow (14, from the logo menu's item that sends -59).
 */
@RunWith(RobolectricTestRunner.class)
public class PopupCloseTest {

    @Test
    public void popupsCloseFromTheirBackControls() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        PopupManager popups = ime.popups().dialogManager;

        ime.key(new BalloonMessage(-20));
        assertEquals(10, popups.popupType);
        ((LorbeNexMenuView) popups.reminderPopup.popup).switchView.backButton.performClick();
        ImeOnEditor.idle();
        assertEquals(0, popups.popupType);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ime.key(new BalloonMessage(-1049));
        assertEquals(20, popups.popupType);
        ((ExpressionPopup) popups.tipBoard.popup).menuView.backButton.performClick();
        ImeOnEditor.idle();
        assertEquals(0, popups.popupType);

        BalloonMessage emoticons = new BalloonMessage(-1229);
        emoticons.offset = 4;
        ime.key(emoticons);
        assertEquals(6, popups.popupType);
        popups.emoticonPopup.emoticonPanel.backButton.performClick();
        ImeOnEditor.idle();
        assertEquals(0, popups.popupType);

        ime.key(new BalloonMessage(-19));
        assertEquals(16, popups.popupType);
        ime.key(new BalloonMessage(-1072));
        assertEquals(0, popups.popupType);

        // The user-phrase menu (14), from the logo menu's item 1049 (key -59): its title bar's
        // first view is the back arrow.
        SymbolPanelTest.touch(ime, SymbolPanelTest.key(ime, -7), 50);
        ((LogoPopupWindow) popups.gridPopup.popup).menuView.recyclerView.getChildAt(12).performClick();
        ImeOnEditor.idle();
        assertEquals(14, popups.popupType);
        CustomPhraseMenu phrases = (CustomPhraseMenu) popups.bubblePopup.popupWindow.getContentView();
        ((ViewGroup) ((ViewGroup) phrases.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        ImeOnEditor.idle();
        assertEquals(0, popups.popupType);
    }
}
