package com.valsaro.minebex.analyse.click;

import android.view.View;

/**
 * Told about a tracked view's click before the click is handled.
 */
public interface OnTrackListener {

    void onTrack(View view);
}
