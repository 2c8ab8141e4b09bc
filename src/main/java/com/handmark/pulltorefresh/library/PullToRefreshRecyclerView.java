/*
 * Hosts a RecyclerView inside the PullToRefresh container and decides when a vertical pull may
 * begin from the view's own scroll checks, with no dependence on the layout manager.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import app.refresh.view.PullToRefresh;

/**
 * A RecyclerView that can be pulled to refresh.
 */
public class PullToRefreshRecyclerView extends PullToRefresh<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }

    @Override
    public boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false at the top and also when content does not fill the
        // view, so an empty or short list allows pulls at both ends.
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }
}
