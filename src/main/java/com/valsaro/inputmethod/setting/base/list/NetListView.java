/*
 * FrameLayout holding a centred spinner and one replaceable list view. The state is stored, so a
 * list set later takes the current visibility at once.
 */
package com.valsaro.inputmethod.setting.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds a list that is filled from the network: state 4 shows a loading indicator in place of the
 * list, any other state shows the list.
 */
public class NetListView extends FrameLayout {

    public View baseListView;
    public final ProgressBar loadingView;
    public int state;

    public NetListView(Context context) {
        this(context, null);
    }

    public NetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setBaseListView(View view) {
        if (baseListView != null) {
            // Only one list is held; the previous one is taken out before the new one is added.
            removeView(baseListView);
        }
        baseListView = view;
        // Index 0 places the list beneath the spinner that the constructor added.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setListState(state);
    }

    public void setListState(int state) {
        this.state = state;
        boolean loading = state == 4;
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (baseListView != null) {
            // INVISIBLE rather than GONE keeps the list's layout space while loading, so the frame
            // does not resize.
            baseListView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
