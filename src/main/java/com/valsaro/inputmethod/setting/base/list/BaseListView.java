/*
 * ListView preset with no cache color hint, no dividers and no fading edges. It can refresh its
 * adapter even when header or footer views have wrapped it.
 */
package com.valsaro.inputmethod.setting.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BaseListView extends ListView {

    public BaseListView(Context context) {
        super(context);
        setupDefaults();
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDefaults();
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupDefaults();
    }
    
    private void setupDefaults() {
        // A cache color hint of 0 is transparent, so the list background shows through while
        // scrolling.
        setCacheColorHint(0);
        setDividerHeight(0);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
    }
    
    /**
     * A null adapter, or one of any other type, is ignored. A HeaderViewListAdapter is unwrapped
     * first, and the adapter inside it must be a BaseAdapter because it is cast.
     */
    public final void notifyDataChanged() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        } else if (adapter instanceof HeaderViewListAdapter) {
            ((BaseAdapter) ((HeaderViewListAdapter) adapter)
                    .getWrappedAdapter()).notifyDataSetChanged();
        }
    }
}
