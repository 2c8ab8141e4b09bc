package app.input.popup.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.balloon.BalloonMessage;
import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;

/** Job B6: the speech key opens the speech popup (type 18) while recording is allowed; a tap on it closes it. */
@RunWith(RobolectricTestRunner.class)
public class SpeechPopupTest {

    @Test
    public void speechKeyOpensThePopupAndATapClosesIt() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        ime.key(new BalloonMessage(-1360));
        PopupManager popups = ime.popups().dialogManager;
        assertEquals(18, popups.popupType);
        SpeechPopup popup = (SpeechPopup) popups.themePopup.popup;
        assertTrue(popup.isShowing());

        popup.view.getChildAt(0).performClick();
        ImeOnEditor.idle();
        assertFalse(popup.isShowing());
        assertEquals(0, popups.popupType);
    }
}
