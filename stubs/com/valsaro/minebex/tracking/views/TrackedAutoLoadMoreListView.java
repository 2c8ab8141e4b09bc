package com.valsaro.minebex.tracking.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;

/**
 * Stand-in for the in-house tracking SDK's TrackedAutoLoadMoreListView (not available): the plain AutoLoadMoreListView that
 * DataViewFactory puts in place of a layout's AutoLoadMoreListView; it records no exposure events.
 */
public class TrackedAutoLoadMoreListView extends AutoLoadMoreListView {
    public TrackedAutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
