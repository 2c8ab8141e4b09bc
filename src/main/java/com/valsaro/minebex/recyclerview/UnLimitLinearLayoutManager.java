/*
 * A LinearLayoutManager subclass whose constructors only forward to the superclass, with a
 * one-argument shortcut.
 */
package com.valsaro.minebex.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class UnLimitLinearLayoutManager extends LinearLayoutManager {

    /**
     * Defaults to vertical orientation, not reversed.
     */
    public UnLimitLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public UnLimitLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public UnLimitLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
