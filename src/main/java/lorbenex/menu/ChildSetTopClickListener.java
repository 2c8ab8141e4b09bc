package lorbenex.menu;

import android.view.View;

/**
 * Set-top button in a child row. Forwards the group position to onSetTop, which the
 * controller handles by promoting that entry.
 */
public class ChildSetTopClickListener implements View.OnClickListener {
    public final LorbeNexListAdapter adapter;
    public final int position;

    public ChildSetTopClickListener(LorbeNexListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(LorbeNexListAdapter.getListener(adapter) != null)
            LorbeNexListAdapter.getListener(adapter).onSetTop(position);
    }
}
