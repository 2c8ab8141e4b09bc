/*
 * Posts the analyser's pending upload, if there is one, to the worker thread and clears the slot,
 * so it runs once after an upload completes.
 */
package app.analyse;

public class ClearPendingRunnable implements Runnable {
    public final Analyser.ReportTask task;

    public ClearPendingRunnable(Analyser.ReportTask reportTask) {
        this.task = reportTask;
    }

    public void run() {
        Runnable runnable = this.task.analyser.pendingRunnable;
        if (runnable != null) {
            AnalyseWorker.instance.post(runnable);
            this.task.analyser.pendingRunnable = null;
        }
    }
}
