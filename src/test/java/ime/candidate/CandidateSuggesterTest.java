package ime.candidate;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.balloon.BalloonMessage;
import app.balloon.BalloonView;
import app.balloon.KeyboardPanel;
import app.cache.engine.CandidateStore;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;

/**
 * An e-mail field opens the abc panel; after "name@" the suffixes (seeded from
 * R.array.email_suffix) that start with the typed domain are the candidates, and a chosen one
 * completes the address; a domain typed in an e-mail field is offered first next time.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateSuggesterTest {
    static final int EMAIL = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

    /** Touches the keys of the shown panel that send these characters (-1007: delete). */
    static void touch(ImeOnEditor ime, String text) {
        KeyboardPanel page = ime.popups().layoutController.keyboardView.displayContainer.layoutContainer.keyboard.currentPage;
        for (char c : text.toCharArray()) {
            BalloonMessage key = null;
            for (int i = 0; i < page.childCount; i++) {
                BalloonMessage action = ((BalloonView) page.getChildAt(i)).getAction(0);
                if (action != null && action.value == (c == '\b' ? -1007 : c)) {
                    key = action;
                }
            }
            ime.key(key);
        }
    }

    static void choose(ImeOnEditor ime, int index) {
        BalloonMessage pick = new BalloonMessage(4, 0);
        pick.offset = index;
        ime.key(pick);
    }

    static CandidateStore candidates(ImeOnEditor ime) {
        return (CandidateStore) ime.manager.imeSession.activeSkin;
    }

    @Test
    public void emailFieldOffersTheSuffixesAfterTheAtSignAndAChosenOneCompletesTheAddress() {
        ImeOnEditor ime = new ImeOnEditor(EMAIL);
        touch(ime, "tom@");

        assertEquals("tom@", ime.editor.getText().toString());
        String[] seeded = ime.ime.getResources().getStringArray(R.array.email_suffix);
        CandidateStore candidates = candidates(ime);
        assertEquals(seeded.length, candidates.getCandidateCount());
        for (int i = 0; i < seeded.length; i++) {
            assertEquals(seeded[i], candidates.getCandidateWord(i).getText());
        }
        choose(ime, 3);
        assertEquals("tom@gmail.com", ime.editor.getText().toString());
    }

    @Test
    public void theTypedDomainNarrowsTheSuffixesAndATypedOneIsOfferedFirstNextTime() {
        ImeOnEditor ime = new ImeOnEditor(EMAIL);
        touch(ime, "ann@gm");
        assertEquals(1, candidates(ime).getCandidateCount());
        assertEquals("@gmail.com", candidates(ime).getCandidateWord(0).getText());

        // An address ended by a delete is learned when the field's input view finishes (the
        // system's hide request).
        ime = new ImeOnEditor(EMAIL);
        touch(ime, "bob@example.comm\b");
        ime.system().hideSoftInputWithToken(0, null, new Binder(), null);
        ImeOnEditor.idle();

        ime = new ImeOnEditor(EMAIL);
        touch(ime, "eve@");
        assertEquals("@example.com", candidates(ime).getCandidateWord(0).getText());
    }
}
