package lorbenex.menu;

import android.view.View;

/**
 * Modify button in a group's child row. Forwards the group position captured at bind time to
 * onModify.
 */
public class ChildModifyClickListener implements View.OnClickListener {
    public final LorbeNexListAdapter adapter;
    public final int position;

    public ChildModifyClickListener(LorbeNexListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(LorbeNexListAdapter.getListener(adapter) != null)
            LorbeNexListAdapter.getListener(adapter).onModify(position);
    }
}
