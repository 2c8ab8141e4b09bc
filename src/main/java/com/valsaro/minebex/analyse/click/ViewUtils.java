/*
 * Static helpers that set a tracking wrapper, built around the given click listener, as a view's
 * click listener, with or without an item position.
 */
package com.valsaro.minebex.analyse.click;

import android.view.View;

public class ViewUtils {

    public static final int POSITION_NULL = -1;

    /**
     * 对外部提供方法 bind手动打点数据
     */
    public static void setOnClickListener(OnItemTrackListener listener, int position, View mView,
            View.OnClickListener OnClickListener) {
        // This replaces any click listener already set on the view.
        mView.setOnClickListener(new AnalyseItemClickListener(listener, position, OnClickListener));
    }

    /**
     * 对外部提供方法 bind手动打点数据
     */
    public static void setOnClickListener(OnTrackListener listener, View mView,
            View.OnClickListener OnClickListener) {
        // The wrapper keeps only a weak reference to the tracking callback.
        mView.setOnClickListener(new AnalyseClickListener(listener, OnClickListener));
    }

}
