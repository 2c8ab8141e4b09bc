/*
 * Click handler for the retry state; a tap reruns the activity's fetchUpdateInfo, which keeps the
 * button disabled until a new response arrives.
 */
package com.valsaro.inputmethod.beidian;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    private final BeidianDownloadActivity activity;

    RefreshClickListener(BeidianDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.fetchUpdateInfo();
    }
}
