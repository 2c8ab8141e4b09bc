/*
 * Relays download progress and status changes to ExpressionFragment.updateDownloadStatus for the
 * fragment it was built with, which matches the task to a list row by URL and redraws the list.
 * Each event is first logged under the fragment's tag. Task additions and removals are ignored.
 */
package app.expression.ui;

import app.log.Logger;
import app.download.ui.DownloadCallback;
import app.download.ui.TaskInfo;
import app.report.util.ReportUtils;

public class ExpressionDownloadCallback extends DownloadCallback {
    public final ExpressionFragment fragment;

    public ExpressionDownloadCallback(ExpressionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(TaskInfo task) {
        Logger.log(ExpressionFragment.TAG, ReportUtils.startBuilder("onProgress: ").append(task.downloaded).append(" percent: ").append(task.getPercent()).toString());
        ExpressionFragment.updateDownloadStatus(fragment, task);
    }

    @Override
    public void onStatusChanged(TaskInfo task) {
        ReportUtils.appendAndLog(ReportUtils.startBuilder("onStatusChanged: "), task.priority, ExpressionFragment.TAG);
        ExpressionFragment.updateDownloadStatus(fragment, task);

    }

    @Override
    public void onAdded(TaskInfo taskInfo) {

    }

    @Override
    public void onRemoved(TaskInfo taskInfo) {

    }

}
