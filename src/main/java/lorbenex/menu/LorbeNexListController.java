/*
 * Backs one phrase list. As the adapter's DataSource it exposes a PhraseGroup's entries, and as
 * its OnItemActionListener it turns row actions into entry changes and LorbeNexActionListener
 * callbacks. Its own position field is the group index it reports upward, while the indices passed
 * in are entry indices within that group. After changing entries it calls notifyDataSetChanged on
 * the adapter so the rows rebind, and setPhraseGroups swaps the data and sets the visibility of
 * the add button, empty text and list.
 */
package lorbenex.menu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.dict.model.PreferenceSettings;
import app.input.listener.OnSelectionListener;
import app.lorbenex.PhraseGroup;

public class LorbeNexListController implements LorbeNexListAdapter.DataSource, LorbeNexListAdapter.OnItemActionListener {
    public PhraseGroup phraseGroups;
    public Context context;
    public Button addButton;
    public TextView emptyText;
    public ExpandableListView expandableListView;
    /**
     * Index of the group this list shows; it is passed to onAddPhrase and as the first argument of
     * onEditPhrase.
     */
    public int position;
    public PreferenceSettings settings;
    public boolean phraseActivityOnTop;
    public LorbeNexActionListener callback;
    public LorbeNexListAdapter adapter;
    public OnSelectionListener actionHandler;

    /**
     * callback must be non-null, because phraseActivityOnTop is read at once. The results of
     * isExpanded and isInputModeMatched are discarded.
     */
    public LorbeNexListController(Context context, LorbeNexActionListener callback, int position, PreferenceSettings settings, OnSelectionListener actionHandler) {
        this.context = context;
        this.position = position;
        this.callback = callback;
        this.settings = settings;
        this.phraseActivityOnTop = callback.isPhraseActivityOnTop();
        callback.isExpanded();
        callback.isInputModeMatched();
        this.actionHandler = actionHandler;
    }

    /**
     * Forwards the group index and then the entry index, so group 1 with entry 3 gives
     * onEditPhrase(1, 3).
     */
    @Override
    public void onModify(int index) {
        if (this.callback != null) {
            this.callback.onEditPhrase(this.position, index);
        }
    }

    public void onAddClick(View view) {
        if (this.callback != null) {
            this.callback.onAddPhrase(this.position);
        }
    }

    /**
     * Collapse first so the open child row does not stay with whatever entry moves into that index
     * after promotion. Then scroll to the top.
     */
    @Override
    public void onSetTop(int index) {
        if (this.expandableListView != null) {
            this.expandableListView.collapseGroup(index);
        }
        this.phraseGroups.promoteEntry(index);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        this.expandableListView.smoothScrollToPosition(0);
    }

    @Override
    public void onDelete(int index) {
        // Collapsing first keeps the open action row from staying on the entry that slides into
        // this index after removal.
        if (this.expandableListView != null) {
            this.expandableListView.collapseGroup(index);
        }
        // The entry is handed to the callback before removeEntry(index), because removal shifts
        // the later entries into that index.
        this.callback.onPhraseDeleted(this.phraseGroups.entries.get(index));
        this.phraseGroups.removeEntry(index);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.phraseGroups.isEmpty()) {
            this.addButton.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public int count() {
        // With no group loaded the list has zero rows, so getName is never asked for an index.
        return this.phraseGroups == null ? 0 : this.phraseGroups.count();
    }

    @Override
    public String getName(int index) {
        if (this.phraseGroups == null) {
            return null;
        }
        // The row text is the entry's content, and the index must lie within the entries list.
        return this.phraseGroups.entries.get(index).content;
    }

    @Override
    public boolean isShowAll() {
        // Show-all is off when no settings are attached.
        return this.settings != null && this.settings.lorbeNexShowAll;
    }

    @Override
    public void onItemClick(int index, boolean isEnd) {
        // isEnd is ignored; the entry's content text is what gets sent as the selected phrase.
        if (this.callback != null) {
            this.callback.onPhraseSelected(this.phraseGroups.entries.get(index).content);
        }
    }

    /**
     * addButton and emptyText must already be set, and so must expandableListView for a non-empty
     * group, because they are used without null checks. The adapter refresh at the end makes the
     * list rebuild its rows from the new group.
     */
    public void setPhraseGroups(PhraseGroup phraseGroup) {
        this.phraseGroups = phraseGroup;
        if (this.phraseGroups == null || this.phraseGroups.isEmpty()) {
            this.addButton.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.GONE);
        } else {
            this.addButton.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.GONE);
            this.expandableListView.setVisibility(View.VISIBLE);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
