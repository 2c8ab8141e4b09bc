/*
 * Click handler on the offered download button; a tap goes through retryStoragePermission, so the
 * download starts only once write storage access is granted.
 */
package com.valsaro.inputmethod.beidian;

import android.view.View;

final class PermissionRetryClickListener implements View.OnClickListener {
    private final BeidianDownloadActivity activity;

    PermissionRetryClickListener(BeidianDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.retryStoragePermission();
    }
}
