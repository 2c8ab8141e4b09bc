/*
 * Keeps a CustomRecycleView's empty-state display in step with its adapter. Insertions and
 * removals refresh the empty state, and a full data change also hides the failed view.
 */
package app.setting.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsaro.inputmethod.setting.view.base.CustomRecycleView;

/**
 * adapter 刷新监听
 */
public class CustomRecycleViewObserver extends RecyclerView.AdapterDataObserver {
    public final CustomRecycleView view;

    public CustomRecycleViewObserver(CustomRecycleView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        CustomRecycleView.refreshEmptyState(view);
        CustomRecycleView.getFailedView(view).setVisibility(View.GONE);
    }

    /**
     * Item range changes are not overridden, so they leave the empty state and the failed view as
     * they were.
     */
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        CustomRecycleView.refreshEmptyState(view);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        CustomRecycleView.refreshEmptyState(view);
    }
}
