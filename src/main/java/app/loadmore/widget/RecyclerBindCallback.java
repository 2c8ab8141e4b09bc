/*
 * Item bind listener for LoadMoreRecyclerView. On each bind it sets the click accessibility
 * delegate, links the adapter item at that position to the item view, and tags the view with its
 * RecyclerView. Both fields are fixed at construction.
 */
package app.loadmore.widget;

import android.support.v7.widget.RecyclerView;

import app.analyse.binding.ClickAnalyseHelper;
import app.analyse.binding.ViewBindHelper;
import app.adapter.BaseItemAdapter;
import app.adapter.ItemBindListener;

public class RecyclerBindCallback implements ItemBindListener {
    public final RecyclerView.Adapter adapter;
    public final LoadMoreRecyclerView recyclerView;

    public RecyclerBindCallback(LoadMoreRecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        try {
            holder.itemView.setAccessibilityDelegate(ClickAnalyseHelper.clickDelegate);
            // The cast relies on LoadMoreRecyclerView creating this callback only for
            // BaseItemAdapter. An out-of-range position throws here and is caught, so the item
            // view keeps the delegate set above but gets no click binding or tag.
            Object item = ((BaseItemAdapter) adapter).items.get(position);
            ViewBindHelper.bindItemClick(holder.itemView, item);
            // tag the item view with the list that holds it
            holder.itemView.setTag(2131623998, recyclerView);
        } catch (Exception e) {
            // Any failure during binding is only printed, so a bad item never stops the list from
            // binding the rest.
            e.printStackTrace();
        }
    }
}
