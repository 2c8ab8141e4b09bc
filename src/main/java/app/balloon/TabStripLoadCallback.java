/*
 * Stores the loaded data in a TabStripLayout, even when null, and only for a non-empty list
 * selects the table matching the mode given at construction and shows its entries through
 * updateTab.
 */
package app.balloon;

import app.userdata.remote.LoadResultCallback;

import java.util.ArrayList;

public class TabStripLoadCallback implements LoadResultCallback {
    public final int index;
    public final TabStripLayout owner;

    public TabStripLoadCallback(TabStripLayout owner, int index) {
        this.owner = owner;
        this.index = index;
    }
    @Override
    public void onTypedResult(boolean ok, Object data, Object extra) {
        owner.items = (ArrayList) data;
        if (owner.items == null || owner.items.isEmpty()) {
            return;
        }
        owner.selectedIndex = owner.indexOfItem(index);
        owner.updateTab(owner.selectedIndex);
    }
}
