/*
 * Callback that receives a clicked view and the item position bound to it.
 */
package com.valsaro.minebex.analyse.click;

import android.view.View;

public interface OnItemTrackListener {

    void onTrack(View view, int position);
}
