/*
 * Hosts a ListView inside the PullToRefresh container and tells it when a vertical pull may begin.
 * isReadyForPullStart and isReadyForPullEnd check whether the list is scrolled fully to its top or
 * bottom edge, treating an empty list as ready at both. createRefreshableView builds the list
 * through the overridable createListView and gives it the standard list id.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.pulltorefresh.layout.EmptyViewHandler;
import app.refresh.view.PullToRefresh;

/**
 * A ListView that can be pulled to refresh. Subclasses choose the list through createListView.
 */
public class PullToRefreshListView extends PullToRefresh<ListView> {
    /** Frame a subclass may add as the list's footer; none by default. */
    public FrameLayout footerLoadingFrame;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = createListView(context, attrs);
        // android.R.id.list is the id that ListActivity and ListFragment look up for their list.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setEmptyView(View emptyView) {
        if (mRefreshableView instanceof EmptyViewHandler) {
            ((EmptyViewHandler) mRefreshableView).setEmptyViewInternal(emptyView);
        } else {
            mRefreshableView.setEmptyView(emptyView);
        }
    }

    @Override
    public boolean isReadyForPullStart() {
        ListView list = mRefreshableView;
        // An empty list has nothing to scroll, so a pull may start.
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // The first item must be at position 0 with its top at or below the top padding: with
        // paddingTop 8, a top of 8 is ready, a top of 2 is still partly scrolled away.
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }

    @Override
    public boolean isReadyForPullEnd() {
        ListView list = mRefreshableView;
        int count = list.getCount();
        if (count == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Mirrors the start check: the last item must be visible with its bottom no lower than the
        // height minus the bottom padding.
        return list.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
