/*
 * Click listener that keeps the sticky-header list view it was built with and, on each click,
 * reads that view's load-more helper.
 */
package app.refresh.view;

import android.view.View;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;

public class LoadMoreClickListener implements View.OnClickListener {
    /**
     * Set once by the constructor and never replaced.
     */
    public final AutoLoadMoreListView.StickyHeaderListView view;

    public LoadMoreClickListener(final AutoLoadMoreListView.StickyHeaderListView listView) {
        view = listView;
    }

    @Override
    public void onClick(View clicked) {
        final AutoLoadMoreListView.LoadMoreHelper loader = view.loadMoreHelper;
        // reads the load-more state, then always fails with a NullPointerException
        throw null;
    }
}
