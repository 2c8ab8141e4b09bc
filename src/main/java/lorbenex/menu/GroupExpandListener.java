/*
 * Keeps at most one group open: when a group expands, every other group index below the
 * controller's phrase count is collapsed in the controller's list view.
 */
package lorbenex.menu;

import android.widget.ExpandableListView;

public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final LorbeNexListController controller;

    public GroupExpandListener(LorbeNexListController controller) {
        this.controller = controller;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        int groupCount = controller.phraseGroups.count();
        for (int childPosition = 0; childPosition < groupCount; childPosition++) {
            if (groupPosition != childPosition) {
                controller.expandableListView.collapseGroup(childPosition);
            }
        }
    }
}
