package lorbenex.menu;

import android.view.View;

/**
 * Handles a tap on a group row's text by reporting onItemClick with isEnd false.
 */
public class GroupTextClickListener implements View.OnClickListener {
    public final LorbeNexListAdapter adapter;
    public final int position;

    public GroupTextClickListener(LorbeNexListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The data may have shrunk since this row was bound, so a tap on a position that is now
        // out of range is dropped.
        if(LorbeNexListAdapter.getDataSource(adapter).count() > position) {
            if(LorbeNexListAdapter.getListener(adapter) != null)
                LorbeNexListAdapter.getListener(adapter).onItemClick(position, false);
        }
    }
}
