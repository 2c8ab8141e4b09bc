/*
 * RecyclerView that gives any BaseItemAdapter set on it a RecyclerBindCallback as its item bind
 * listener before installing it.
 */
package app.loadmore.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import app.adapter.BaseItemAdapter;

public class LoadMoreRecyclerView extends RecyclerView {


    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so styling comes only from attrs.
        super(context, attrs, 0);

    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Other adapter types are installed untouched and get no callback.
        if (adapter instanceof BaseItemAdapter) {
            ((BaseItemAdapter) adapter).itemBindListener = new RecyclerBindCallback(this, adapter);
        }
        super.setAdapter(adapter);
    }
}
