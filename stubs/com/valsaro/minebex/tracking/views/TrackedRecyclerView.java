package com.valsaro.minebex.tracking.views;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the in-house tracking SDK's TrackedRecyclerView (not available): the plain RecyclerView that
 * DataViewFactory puts in place of a layout's RecyclerView; it records no exposure events.
 */
public class TrackedRecyclerView extends RecyclerView {
    public TrackedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
