/*
 * A GridLayoutManager subclass that passes every constructor argument straight to the superclass
 * and adds no layout behaviour of its own.
 */
package com.valsaro.minebex.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class UnLimitGridLayoutManager extends GridLayoutManager {

    public UnLimitGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public UnLimitGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * This is the constructor used when the manager is named in layout XML.
     */
    public UnLimitGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
