/*
 * Framework list adapter that answers count and item queries from the ItemAdapter's source and
 * delegates view creation to the ItemAdapter.
 */
package com.valsaro.inputmethod.setting.base.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui.adapter.ItemAdapter;
import app.ui.contract.ListSourceExt;

/**
 * Exposes an ItemAdapter over a ListSourceExt as a framework adapter.
 */
public final class ListDelegateAdapter extends BaseAdapter {

    protected Context context;
    protected ItemAdapter dataSource;

    public ListDelegateAdapter(Context context, ItemAdapter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public final int getCount() {
        // The ItemAdapter's source must be a ListSourceExt; the cast is repeated on every call.
        return ((ListSourceExt) dataSource.source).getCount();
    }

    @Override
    public final Object getItem(int position) {
        return ((ListSourceExt) dataSource.source).getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return dataSource.getView(position, convertView, parent);
    }
}
