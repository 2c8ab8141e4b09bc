package com.valsaro.inputmethod.beidian;

import android.view.View;

import app.download.impl.DownloadInfo;

final class InstallDownloadedClickListener implements View.OnClickListener {
    private final BeidianDownloadActivity listener;
    private final DownloadInfo task;

    InstallDownloadedClickListener(BeidianDownloadActivity listener, DownloadInfo task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        BeidianDownloadActivity listener = this.listener;
        DownloadInfo task = this.task;
        listener.installApk(task.filePath);
    }
}
