/*
 * Keeps one group open in the manager activity's list: expanding a group collapses every other
 * index below the size of the activity's phrase data.
 */
package lorbenex.menu;

import android.os.RemoteException;
import android.widget.ExpandableListView;

import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexManagerActivity;

public class ManagerGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final LorbeNexManagerActivity activity;

    public ManagerGroupExpandListener(LorbeNexManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // If reading the phrase data throws a RemoteException, the count stays 0 and no group is
        // collapsed.
        int groupCount = 0;
        try {
            groupCount = LorbeNexManagerActivity.getPhraseData(activity).size();
        } catch (RemoteException unused) {
        }
        for (int index = 0; index < groupCount; index++) {
            if (groupPosition != index) {
                LorbeNexManagerActivity.getListView(activity).collapseGroup(index);
            }
        }
    }
}
