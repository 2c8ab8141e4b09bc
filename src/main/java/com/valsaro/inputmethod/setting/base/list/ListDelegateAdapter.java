package com.valsaro.inputmethod.setting.base.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsaro.inputmethod.setting.base.list.adapter.BaseListAdapter;

/**
 * Exposes a BaseListAdapter as a framework adapter. The parent view group is not passed on.
 */
public final class ListDelegateAdapter extends BaseAdapter {

    protected Context context;
    protected BaseListAdapter dataSource;

    public ListDelegateAdapter(Context context, BaseListAdapter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public final int getCount() {
        return dataSource.getCount();
    }

    @Override
    public final Object getItem(int position) {
        return dataSource.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are the row positions, so they do not stay with an item when the data changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return dataSource.getView(position, convertView);
    }
}
