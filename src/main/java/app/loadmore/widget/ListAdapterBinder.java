/*
 * An ItemBindListener whose constructor keeps neither the list nor the adapter and whose
 * onBindItem does nothing, so item views bound through it are left as they are.
 */
package app.loadmore.widget;

import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;

import app.adapter.ItemBindListener;

public class ListAdapterBinder implements ItemBindListener {

    public ListAdapterBinder(AutoLoadListView.AdapterAwareListView adapterAwareListView, ListAdapter listAdapter){


    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {

    }
}
