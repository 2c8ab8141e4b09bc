/*
 * Keeps at most one group of the controller's list open: when a group expands, every other
 * position from 0 to the phrase count minus one is collapsed.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.widget.ExpandableListView;

final class CollapseOthersListener implements ExpandableListView.OnGroupExpandListener {

    final LorbeNexListController controller;

    CollapseOthersListener(LorbeNexListController controller) {
        this.controller = controller;
    }

    @Override
    public final void onGroupExpand(final int groupPosition) {
        final int count = controller.groups.getPhraseCount();

        for (int i = 0; i < count; i++) {
            // Skipping the expanded position leaves it open.
            if (groupPosition != i) {
                controller.groupListView.collapseGroup(i);
            }
        }
    }
}
