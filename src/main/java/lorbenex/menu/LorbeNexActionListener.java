package lorbenex.menu;

import app.userdata.remote.LoadResultCallback;
import app.lorbenex.PhraseEntry;
import app.lorbenex.PhraseGroup;

/**
 * Callbacks from the phrase list controller to its host. The controller reads the three boolean
 * queries once, in its constructor.
 */
public interface LorbeNexActionListener {
    void onGroupAction(int position);
    void onListModeChanged(PhraseEntry entry);
    void onPhraseSelected(String query);
    void onRangeAction(int position, int childPosition);
    void onGroupsLoaded(int timeout, LoadResultCallback<PhraseGroup> callback);

    boolean isPhraseActivityOnTop();
    boolean isExpanded();
    boolean isInputModeMatched();
}
