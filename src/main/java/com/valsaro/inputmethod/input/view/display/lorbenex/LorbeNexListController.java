/*
 * Binds a PhraseGroup to the expandable list. It is the adapter's data source, returning 0 and
 * null when no groups are set, and its action listener, turning clicks into host callbacks and
 * PhraseGroup edits. groupListView, adapter, importButton and emptyHintText are package fields set
 * from outside; setGroups and the delete and set-top handlers use them and groups without null
 * checks, so these must be set first.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valsaro.inputmethod.service.lorbenex.PhraseGroup;
import com.valsaro.inputmethod.service.data.ThemeSettings;

public final class LorbeNexListController implements LorbeNexListAdapter.ChildActionListener, LorbeNexListAdapter.GroupDataSource {

    Context context;
    private ThemeSettings settings;
    ExpandableListView groupListView;
    LorbeNexListAdapter adapter;
    Button importButton;
    TextView emptyHintText;
    /**
     * Group index from the constructor; onModifyClicked and the remove and retry listeners report
     * it to the host.
     */
    int currentGroup;
    PhraseGroup groups;
    LorbeNexHost callback;
    boolean canAddPhrase;
    private boolean canEdit;
    private boolean canDelete;

    public LorbeNexListController(Context context, LorbeNexHost callBack,
                                    int deletedGroupIndex, ThemeSettings settings) {
        this.context = context;
        this.currentGroup = deletedGroupIndex;
        this.callback = callBack;
        this.settings = settings;
        this.canAddPhrase = callback.canEditPhrases();
        this.canEdit = callback.hasPhrases();
        this.canDelete = callback.isInEditMode();
    }

    private void hideEmptyViews() {
        // 导入按钮
        importButton.setVisibility(View.GONE);
        emptyHintText.setVisibility(View.GONE);
    }

    private void collapseGroupAt(final int groupPosition) {
        if (groupListView != null) {
            groupListView.collapseGroup(groupPosition);
        }
    }

    @Override
    public final int getPhraseCount() {
        return groups == null ? 0 : groups.getPhraseCount();
    }

    @Override
    public final boolean isShowFullPhrase() {
        // With no settings, the adapter caps rows at 3 lines.
        return settings != null ? settings.showFullPhrase : false;
    }

    @Override
    public final String getGroupName(final int groupPosition) {
        return groups == null ? null : groups.getPhraseContent(groupPosition);
    }

    @Override
    public final void onGroupClicked(final int groupPosition) {
        if (callback != null) {
            // Tapping a row's text commits that phrase's content through the host.
            callback.onPhraseCommitted(groups.getPhraseContent(groupPosition));
        }
    }

    public final void setGroups(PhraseGroup groups) {
        this.groups = groups;

        // Both branches hide the import button and the hint; only a non-empty list also makes the
        // list view visible.
        if (groups != null && !groups.isEmpty()) {
            importButton.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.GONE);
            groupListView.setVisibility(View.VISIBLE);
        } else {
            hideEmptyViews();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onModifyClicked(final int groupPosition) {
        if (callback != null) {
            // Reports a move from currentGroup to the tapped position; for example, with
            // currentGroup 2, modifying row 0 calls onItemMoved(2, 0).
            callback.onItemMoved(currentGroup, groupPosition);
        }
    }

    @Override
    public final void onDeleteClicked(final int groupPosition) {
        // Collapses first, so the action row is not left open at the position the next phrase
        // moves into; the host receives the phrase before it is removed.
        collapseGroupAt(groupPosition);
        callback.onPhraseSelected(groups.getPhrase(groupPosition));
        groups.removePhrase(groupPosition);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (groups.isEmpty()) {
            hideEmptyViews();
        }
    }

    @Override
    public final void onSetTopClicked(final int groupPosition) {
        // Collapses the row, moves the phrase to index 0, refreshes the list and scrolls to the
        // top so the moved row is in view.
        collapseGroupAt(groupPosition);
        groups.moveToTop(groupPosition);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        groupListView.smoothScrollToPosition(0);
    }
}
