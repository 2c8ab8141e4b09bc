/*
 * Finishes a successful upload on the worker thread: clears the uploading flag, deletes the task's
 * events from the store, then runs the callback, normally a ClearPendingRunnable.
 */
package app.analyse;

public class DeferredUploadFinishRunnable implements Runnable {
    public final Runnable callback;
    public final Analyser.ReportTask reportTask;

    public DeferredUploadFinishRunnable(Analyser.ReportTask reportTask, Runnable runnable) {
        this.reportTask = reportTask;
        this.callback = runnable;
    }

    public void run() {
        Analyser analyser = reportTask.analyser;
        analyser.uploading = false;
        analyser.eventStore.deleteEvents(Analyser.ReportTask.getEvents(reportTask));

        this.callback.run();
    }
}
