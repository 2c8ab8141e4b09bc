/*
 * Wraps a click listener so that a tracking callback sees each click before the wrapped listener
 * handles it.
 */
package com.valsaro.minebex.analyse.click;

import android.view.View;

import java.lang.ref.WeakReference;

public class AnalyseClickListener implements View.OnClickListener {

    public WeakReference<OnTrackListener> refrence;
    public View.OnClickListener mListener;

    public AnalyseClickListener(OnTrackListener onTrackListener, View.OnClickListener listener) {
        refrence = new WeakReference<>(onTrackListener);
        this.mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The tracker is held weakly; once it has been collected, tracking is skipped and only the
        // wrapped listener runs.
        OnTrackListener onTrackListener = refrence.get();
        if (onTrackListener != null) {
            onTrackListener.onTrack(view);
        }
        mListener.onClick(view);
    }
}
