/*
 * Starts an IME on a text field and follows the introduction popup to the phrase popup.
 * Robolectric's main looper clock is advanced by hand to reach the delayed opening.
 */
package app.menu.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;

/**
 * The first input start introduces the phrases (popup 21); its confirm button
 * closes the introduction and opens the phrase popup (10) half a second later.
 */
@RunWith(RobolectricTestRunner.class)
public class PhraseIntroduceViewTest {

    @Test
    public void firstStartIntroducesThePhrasesAndConfirmOpensThem() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        PopupManager popups = ime.popups().dialogManager;
        assertEquals(21, popups.popupType);
        PhraseStepPresenter intro = (PhraseStepPresenter) popups.shortcutPopup.popup;
        assertTrue(intro.isShowing());

        intro.tipView.confirmButton.performClick();
        // The introduction closes at once on the click, while the phrase popup is only scheduled.
        assertFalse(intro.isShowing());
        // Moves the main looper clock on by the half-second delay so the scheduled opening runs.
        // The idle that follows runs whatever that opening posts.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ImeOnEditor.idle();
        assertEquals(10, popups.popupType);
    }
}
