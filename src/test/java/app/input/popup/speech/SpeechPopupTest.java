package app.input.popup.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.balloon.BalloonView;
import app.balloon.SymbolPanelTest;
import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.permission.RequestPermissionActivity;

/**
 * Job B6 (E7): the letter panel's speech key asks for the microphone while recording is not
 * allowed, and opens the speech popup (type 18) while it is; a tap on the popup closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechPopupTest {

    @Test
    public void speechKeyAsksForTheMicrophoneThenOpensThePopupAndATapClosesIt() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        Application app = RuntimeEnvironment.getApplication();
        BalloonView speechKey = SymbolPanelTest.key(ime, -1360);
        SymbolPanelTest.touch(ime, speechKey, 50);
        PopupManager popups = ime.popups().dialogManager;
        assertEquals(0, popups.popupType);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeOnEditor.idle();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, ask.getStringArrayExtra("key_permissions"));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SymbolPanelTest.touch(ime, speechKey, 50);
        assertEquals(18, popups.popupType);
        SpeechPopup popup = (SpeechPopup) popups.themePopup.popup;
        assertTrue(popup.isShowing());

        popup.view.getChildAt(0).performClick();
        ImeOnEditor.idle();
        assertFalse(popup.isShowing());
        assertEquals(0, popups.popupType);
    }
}
