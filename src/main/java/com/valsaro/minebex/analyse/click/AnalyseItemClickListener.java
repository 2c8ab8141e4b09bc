/*
 * Wraps a click listener the same way as the plain tracking wrapper, but the tracker also receives
 * a list position that is bound when the wrapper is built.
 */
package com.valsaro.minebex.analyse.click;

import android.view.View;

import java.lang.ref.WeakReference;

public class AnalyseItemClickListener implements View.OnClickListener {

    public WeakReference<OnItemTrackListener> mRefrence;
    public View.OnClickListener mListener;
    public int mPosition;

    public AnalyseItemClickListener(OnItemTrackListener onTrackListener,
            int position,
            View.OnClickListener listener) {
        mRefrence = new WeakReference<>(onTrackListener);
        this.mListener = listener;
        // The position is stored once and never updated, so a view whose position changes needs a
        // new wrapper to report the new position.
        mPosition = position;
    }

    @Override
    public void onClick(View view) {
        OnItemTrackListener onTrackListener = mRefrence.get();
        if (onTrackListener != null) {
            onTrackListener.onTrack(view, mPosition);
        }
        mListener.onClick(view);
    }
}
