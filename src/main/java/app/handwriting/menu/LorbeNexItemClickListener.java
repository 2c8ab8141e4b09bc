/*
 * Handles taps on the phrase list. It first notifies the view's menu host, cast to
 * CustomPhraseMenu, then resolves the tapped row to a TitledItem and reads the current editor's
 * fieldId through the menu's touchDelegate, cast to ImeManager.
 */
package app.handwriting.menu;

import android.view.View;
import android.widget.AdapterView;

import app.device.info.TitledItem;
import app.ime.manager.ImeManager;

public class LorbeNexItemClickListener implements AdapterView.OnItemClickListener {

    public final LorbeNexView view;

    public LorbeNexItemClickListener(LorbeNexView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        ((CustomPhraseMenu) LorbeNexView.getConfig(this.view)).notifyCustomPhraseClick();
        // the list has a header row before the phrases
        int pos = position - 1;
        // Positions past the phrases, such as the footer row, fail this check and are ignored;
        // example: with 3 phrases, list position 3 gives pos 2, the last phrase, while the footer
        // at position 4 gives pos 3 and is skipped.
        if (pos < LorbeNexView.getPhrases(this.view).size()) {
            TitledItem item = (TitledItem) LorbeNexView.getPhrases(this.view).get(pos);
            if (item != null) {
                int type = item.count;
                String s = item.title;
                int fieldId = ((ImeManager) ((CustomPhraseMenu) LorbeNexView.getConfig(this.view)).touchDelegate).getCurrentEditorInfo().fieldId;
            }
        }
    }
}
