/*
 * Callback the adapter invokes for each data row with its header-adjusted index.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;

public interface ItemBindListener {
    void onBindItem(RecyclerView.ViewHolder holder, int position);
}
