/*
 * Click handler set after status 7 has already opened the installer; a tap opens it again with the
 * task's fileName through the activity's installApk.
 */
package com.valsaro.inputmethod.beidian;

import android.view.View;

import app.download.ui.TaskInfo;

final class InstallDownloadedClickListener implements View.OnClickListener {
    private final BeidianDownloadActivity listener;
    private final TaskInfo task;

    InstallDownloadedClickListener(BeidianDownloadActivity listener, TaskInfo task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        this.listener.installApk(this.task.fileName);
    }
}
