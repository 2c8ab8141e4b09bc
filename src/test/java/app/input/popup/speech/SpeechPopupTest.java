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
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.balloon.BalloonView;
import app.balloon.SymbolPanelTest;
import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.permission.RequestPermissionActivity;

/**
 * The letter panel's speech key, held, asks for the microphone while recording is not
 * allowed, and opens the speech popup (type 18), listening, while it is; the release ends the
 * audio, and the recognition service's answer ends the session: its result reaches the editor and
 * the popup closes, as it does on its error and on a tap on the popup.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechPopupTest {

    @Test
    public void heldSpeechKeyAsksForTheMicrophoneThenListensUntilReleased() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        Application app = RuntimeEnvironment.getApplication();
        BalloonView speechKey = SymbolPanelTest.key(ime, -1360);
        PopupManager popups = ime.popups().dialogManager;
        // A tap sends nothing: the key is held to talk.
        SymbolPanelTest.touch(ime, speechKey, 50);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        SymbolPanelTest.touch(ime, speechKey, 600);
        assertEquals(0, popups.popupType);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeOnEditor.idle();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, ask.getStringArrayExtra("key_permissions"));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechPopup[] shown = new SpeechPopup[1];
        SymbolPanelTest.touch(ime, speechKey, 600, () -> {
            ImeOnEditor.idle();
            assertEquals(18, popups.popupType);
            shown[0] = (SpeechPopup) popups.themePopup.popup;
            assertTrue(shown[0].isShowing());
            Intent listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
            assertEquals("zh-CN", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        });
        // The release ends the audio; the device's recognition service answers with its result,
        // which reaches the editor and ends the session.
        assertTrue(shown[0].isShowing());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("你好")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        ImeOnEditor.idle();
        assertEquals("你好", ime.editor.getText().toString());
        assertFalse(shown[0].isShowing());
        assertEquals(0, popups.popupType);

        // A session the service ends with an error closes the popup with its tip.
        SymbolPanelTest.touch(ime, speechKey, 600, () -> {
            ImeOnEditor.idle();
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
            ImeOnEditor.idle();
            assertEquals(0, popups.popupType);
        });
        assertEquals("语音识别：无匹配结果 (7)", ShadowToast.getTextOfLatestToast());

        SymbolPanelTest.touch(ime, speechKey, 600, () -> {
            ImeOnEditor.idle();
            SpeechPopup popup = (SpeechPopup) popups.themePopup.popup;
            popup.view.getChildAt(0).performClick();
            ImeOnEditor.idle();
            assertFalse(popup.isShowing());
        });
        assertEquals(0, popups.popupType);
    }
}
