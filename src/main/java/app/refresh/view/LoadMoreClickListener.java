package app.refresh.view;

import android.view.View;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;

/**
 * Each click is handled through the list view given at construction.
 */
public class LoadMoreClickListener implements View.OnClickListener {
    public final AutoLoadMoreListView.d_2 view;

    public LoadMoreClickListener(final AutoLoadMoreListView.d_2 listView) {
        view = listView;
    }

    @Override
    public void onClick(View clicked) {
        // The load-more state is read from the list view on every click.
        final AutoLoadMoreListView.f_2 loader = view.b_4;
        // reads the load-more state, then always fails with a NullPointerException
        throw null;
    }
}
