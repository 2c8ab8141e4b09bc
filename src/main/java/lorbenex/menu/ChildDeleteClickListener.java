package lorbenex.menu;

import android.view.View;

/**
 * Delete button in a child row. Forwards the owning group position to onDelete when a
 * listener is set.
 */
public class ChildDeleteClickListener implements View.OnClickListener {
    public final LorbeNexListAdapter adapter;
    public final int position;

    public ChildDeleteClickListener(LorbeNexListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(LorbeNexListAdapter.getListener(adapter) != null)
            LorbeNexListAdapter.getListener(adapter).onDelete(position);
    }
}
