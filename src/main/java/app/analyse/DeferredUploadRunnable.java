/*
 * Used for a rate-limited single-event batch: on the worker thread it clears the uploading flag,
 * deletes that event, then runs the callback to start any pending upload.
 */
package app.analyse;

public class DeferredUploadRunnable implements Runnable {
    public final Runnable callback;
    public final Analyser.ReportTask reportTask;

    public DeferredUploadRunnable(Analyser.ReportTask reportTask, Runnable runnable) {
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
