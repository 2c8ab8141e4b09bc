/*
 * Forwards download progress and status changes for an ExpressionDetailActivity to that activity's
 * static refreshButton method, passing the task's priority as its status and its percentage, and
 * logs each event under the activity's tag. Added and removed tasks are ignored. The activity is
 * held by a strong final reference for as long as this callback lives.
 */
package app.expression.ui;

import app.log.Logger;
import app.download.ui.DownloadCallback;
import app.download.ui.TaskInfo;
import app.report.util.ReportUtils;

import com.valsaro.inputmethod.setting.view.tab.expression.ExpressionDetailActivity;

public class DetailDownloadCallback extends DownloadCallback {
    public final ExpressionDetailActivity activity;

    public DetailDownloadCallback(ExpressionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(TaskInfo task) {
        Logger.log(ExpressionDetailActivity.TAG, ReportUtils.startBuilder("onProgress: ").append(task.downloaded).append(" percent: ").append(task.getPercent()).toString());
        ExpressionDetailActivity.refreshButton(activity, task.priority, task.getPercent());
    }

    @Override
    public void onStatusChanged(TaskInfo task) {
        // Status changes log only the new status value, not the downloaded amount.
        ReportUtils.appendAndLog(ReportUtils.startBuilder("onStatusChanged: "), task.priority, ExpressionDetailActivity.TAG);
        ExpressionDetailActivity.refreshButton(activity, task.priority, task.getPercent());
    }

    @Override
    public void onAdded(TaskInfo taskInfo) {

    }

    @Override
    public void onRemoved(TaskInfo taskInfo) {

    }
}
