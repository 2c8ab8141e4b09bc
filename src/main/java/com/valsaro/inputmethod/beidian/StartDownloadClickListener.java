/*
 * Click handler set after a failed download; a tap reruns the storage permission check, which
 * starts the download again once access is held.
 */
package com.valsaro.inputmethod.beidian;

import android.view.View;

final class StartDownloadClickListener implements View.OnClickListener {
    private final BeidianDownloadActivity listener;

    StartDownloadClickListener(BeidianDownloadActivity listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        listener.checkStoragePermission();
    }
}
