package com.valsaro.minebex.tracking.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

/**
 * Stand-in for the in-house tracking SDK's TrackedPullToRefreshRecyclerView (not available): the plain PullToRefreshRecyclerView that
 * DataViewFactory puts in place of a layout's PullToRefreshRecyclerView; it records no exposure events.
 */
public class TrackedPullToRefreshRecyclerView extends PullToRefreshRecyclerView {
    public TrackedPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
