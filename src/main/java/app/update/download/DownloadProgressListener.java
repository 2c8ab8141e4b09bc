/*
 * Drives a BeidianDownloadActivity's download button from download-task callbacks. onStatusChanged
 * logs each status code and switches the button to one of three states: failed (tap to retry),
 * finished (tap to install), or finished with an immediate install. onProgress shows the running
 * percent and turns taps into a "downloading" toast, while the add and remove callbacks do
 * nothing.
 */
package app.update.download;

import app.download.ui.DownloadCallback;
import app.download.ui.TaskInfo;

import app.report.util.ReportUtils;

import app.log.Logger;

import com.valsaro.inputmethod.beidian.BeidianDownloadActivity;

public class DownloadProgressListener extends DownloadCallback {
    public final BeidianDownloadActivity activity;

    public DownloadProgressListener(BeidianDownloadActivity beidianDownloadActivity) {
        this.activity = beidianDownloadActivity;
    }

    @Override
    public void onAdded(TaskInfo taskInfo) {
    }

    @Override
    public void onStatusChanged(TaskInfo taskInfo) {
        String tag = BeidianDownloadActivity.TAG;
        StringBuilder startBuilder = ReportUtils.startBuilder("onStatusChanged: ");
        ReportUtils.appendAndLog(startBuilder, taskInfo.priority, tag);
        // The status code is carried in the task's priority field, which is both logged and
        // switched on.
        int status = taskInfo.priority;
        // Only 6, 4 and 7 change the button. For example, status 5 returns after logging and
        // leaves the button as it was.
        if (status != 6) {
            if (status != 4) {
                if (status != 7) {
                    return;
                }
                // Status 7 starts the install right away
                BeidianDownloadActivity.installApk(this.activity, taskInfo.fileName);
                // After the install starts, the button still offers a tap that repeats it with the
                // same file name.
                BeidianDownloadActivity.getDownloadButton(this.activity).setCurrentText("下载完成，点击安装");
                BeidianDownloadActivity.getDownloadButton(this.activity).setEnabled(true);
                BeidianDownloadActivity.getDownloadButton(this.activity).setOnClickListener(
                        view -> BeidianDownloadActivity.installApk(this.activity, taskInfo.fileName));
                return;
            }
            // Status 4 shows "Download complete, tap to install" but waits for the tap before
            // installing.
            BeidianDownloadActivity.getDownloadButton(this.activity).setCurrentText("下载完成，点击安装");
            BeidianDownloadActivity.getDownloadButton(this.activity).setEnabled(true);
            BeidianDownloadActivity.getDownloadButton(this.activity).setOnClickListener(
                    view -> BeidianDownloadActivity.installApk(this.activity, taskInfo.fileName));
            return;
        }
        // Status 6 shows "Download failed", and a tap calls restartDownload on the activity.
        BeidianDownloadActivity.getDownloadButton(this.activity).setCurrentText("下载失败");
        BeidianDownloadActivity.getDownloadButton(this.activity).setEnabled(true);
        BeidianDownloadActivity.getDownloadButton(this.activity).setOnClickListener(
                view -> BeidianDownloadActivity.restartDownload(this.activity));
    }

    @Override
    public void onProgress(TaskInfo taskInfo) {
        String tag = BeidianDownloadActivity.TAG;
        StringBuilder startBuilder = ReportUtils.startBuilder("onProgress: ");
        startBuilder.append(taskInfo.downloaded);
        startBuilder.append(" percent: ");
        startBuilder.append(taskInfo.getPercent());
        Logger.log(tag, startBuilder.toString());
        // Shows the label "Downloading" with the percent. postInvalidate queues a redraw and may
        // be called off the UI thread.
        BeidianDownloadActivity.getDownloadButton(this.activity).showProgress("下载中", taskInfo.getPercent());
        BeidianDownloadActivity.getDownloadButton(this.activity).postInvalidate();
        // The button stays enabled, so a tap during the download only shows a "Downloading..."
        // toast and starts nothing.
        BeidianDownloadActivity.getDownloadButton(this.activity).setEnabled(true);
        BeidianDownloadActivity.getDownloadButton(this.activity).setOnClickListener(
                view -> BeidianDownloadActivity.showToast(this.activity, "下载中..."));
    }

    @Override
    public void onRemoved(TaskInfo taskInfo) {
    }
}
