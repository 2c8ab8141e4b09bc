/*
 * Pull-to-refresh recycler whose refreshable view is a LoadMoreRecyclerView, so adapters set on it
 * get the bind callback.
 */
package app.loadmore.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import app.analyse.binding.ViewIds;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class PullRecyclerView extends PullToRefreshRecyclerView {

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        LoadMoreRecyclerView _refView = new LoadMoreRecyclerView(context, attrs);
        // Uses app.analyse.binding.ViewIds.recyclerview, so lookups by that id find this view.
        _refView.setId(ViewIds.recyclerview);
        return _refView;
    }
}
