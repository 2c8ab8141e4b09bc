/*
 * Click handler set while a download reports progress; a tap shows a downloading toast through the
 * activity's showToast and starts nothing.
 */
package com.valsaro.inputmethod.beidian;

import android.view.View;

final class DownloadingToastClickListener implements View.OnClickListener {
    private final BeidianDownloadActivity listener;

    DownloadingToastClickListener(BeidianDownloadActivity listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        listener.showToast("下载中...");
    }
}
