package ime.candidate;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.engine.CandidateStore;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;

/** Job C4: after "name@" in an e-mail field the suffixes (seeded from R.array.email_suffix) are the candidates. */
@RunWith(RobolectricTestRunner.class)
public class CandidateSuggesterTest {

    @Test
    public void emailFieldOffersTheSuffixesAfterTheAtSign() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        ime.type("name@");

        assertEquals("name@", ime.editor.getText().toString());
        String[] seeded = ime.ime.getResources().getStringArray(R.array.email_suffix);
        CandidateStore candidates = (CandidateStore) ime.manager.imeSession.activeSkin;
        assertEquals(seeded.length, candidates.getCandidateCount());
        for (int i = 0; i < seeded.length; i++) {
            assertEquals(seeded[i], candidates.getCandidateWord(i).getText());
        }
    }
}
