/*
 * Callbacks that a phrase list hands its user actions to, using group and phrase indices, plus
 * queries for the current state; onGroupRequested delivers a group through the given result
 * callback.
 */
package lorbenex.menu;

import app.userdata.remote.LoadResultCallback;
import app.lorbenex.PhraseEntry;
import app.lorbenex.PhraseGroup;

public interface LorbeNexActionListener {
    void onAddPhrase(int groupIndex);
    void onPhraseDeleted(PhraseEntry entry);
    void onPhraseSelected(String phrase);
    void onEditPhrase(int groupIndex, int phraseIndex);
    void onGroupRequested(int position, LoadResultCallback<PhraseGroup> callback);

    boolean isPhraseActivityOnTop();
    boolean isExpanded();
    boolean isInputModeMatched();
}
