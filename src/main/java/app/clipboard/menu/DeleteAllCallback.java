/*
 * Handles the store's answer to a delete-all request: true empties the adapter's list and
 * refreshes the panel through ClipboardMenuView's static accessors, while false shows a
 * deletion-failed toast.
 */
package app.clipboard.menu;

import app.userdata.remote.ValueListener;

public class DeleteAllCallback implements ValueListener {
    public final ClipboardMenuView menuView;

    public DeleteAllCallback(ClipboardMenuView clipboardMenuView) {
        this.menuView = clipboardMenuView;
    }

    @Override
    public void onValue(Object o) {
        if (((Boolean) o).booleanValue()) {
            ClipboardMenuAdapter adapter = ClipboardMenuView.getAdapter(this.menuView);
            // The list is cleared in place, so the panel's shared list empties too; a null or
            // already empty list is skipped before the refresh.
            if (!(adapter.items == null || adapter.items.isEmpty())) {
                adapter.items.clear();
            }
            ClipboardMenuView.refresh(this.menuView);
            return;
        }
        ClipboardMenuView.getToaster(this.menuView).showToastTip("删除失败");
    }
}
