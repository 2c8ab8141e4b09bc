/*
 * Connects the input method to candidate display and to a user store of typed emails. Candidate
 * lists are converted and pushed to the host's input view. The email store is fetched lazily from
 * the session's data hub the first time learnWord needs it. The cursor helpers read the editor
 * through the host's current input connection, and restOfDomain uses them to trim a chosen domain
 * so only its untyped part is committed.
 */
package ime.candidate;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import app.ime.callbacks.ImeKeyHandler;
import app.candidate.view.CandidateController;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.dict.model.EmailSuggestStore;

import app.cache.api2.CandidateItem;
import app.image.bitmap.StringSplitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CandidateSuggester {
    public EmailSuggestStore userDictionary;
    public PanelHost host;
    public String lastWord;
    public Pattern wordPattern;
    public Matcher wordMatcher;
    public ImeKeyHandler session;

    /**
     * A null or empty list leaves the shown candidates unchanged; otherwise the list is converted
     * to items and set on the input view with 0 as the second argument.
     */
    public void showCandidates(boolean updateAll, List list, Object candidateInfo) {
        if (list != null && !list.isEmpty()) {
            ArrayList<CandidateItem> items = StringSplitUtils.toItemList(list);
            ((ImeManager) host).inputView.setCandidateWords(items, 0);
        }
    }

    public final void ensureDictionary() {
        // Runs only while no store is cached and a session exists. A null store is still assigned,
        // so the lookup is repeated on the next call.
        if (userDictionary == null && session != null) {
            EmailSuggestStore store = (EmailSuggestStore) ((CandidateController) session).dataHub.getBusiness(9);
            if (store != null) {
                store.get();
            }
            userDictionary = store;
        }
    }

    /**
     * True when at least one character follows the cursor; it asks for up to two. A missing host,
     * connection or text counts as nothing after the cursor.
     */
    public final boolean hasTextAfterCursor() {
        String afterText = null;
        if (host != null) {
            InputConnection inputConnection = ((ImeManager) host).getCurrentInputConnection();
            if (inputConnection != null) {
                CharSequence text = inputConnection.getTextAfterCursor(2, 0);
                if (text != null) {
                    afterText = text.toString();
                }
            }
        }
        return !TextUtils.isEmpty(afterText);
    }

    public final String getTextBeforeCursor() {
        if (host != null) {
            // Reads up to 30 characters before the cursor; without a host the result is null.
            return ((ImeManager) host).getTextBeforeCursor(30);
        }
        return null;
    }

    /**
     * A domain is committed less the part typed after the last '@': after "ann@gm", "@gmail.com"
     * gives "ail.com". Any other text is committed whole.
     */
    public final String restOfDomain(String chosen) {
        // Only a choice starting with '@' reads the editor; a null choice skips the read and is
        // returned as null.
        String before = chosen != null && chosen.startsWith("@") ? getTextBeforeCursor() : null;
        if (before == null || before.indexOf('@') < 0) {
            return chosen;
        }
        String typed = before.substring(before.lastIndexOf('@'));
        // If the typed part is not a prefix of the choice, for example "@yh" against "@gmail.com",
        // the choice is returned whole.
        return chosen.startsWith(typed) ? chosen.substring(typed.length()) : chosen;
    }

    /**
     * Adds the word to the email store, and does nothing when no store can be obtained.
     */
    public final void learnWord(String word) {
        ensureDictionary();
        if (userDictionary == null) {
            return;
        }
        userDictionary.insertEmail(word);
    }
}
