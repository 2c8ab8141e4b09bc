/*
 * Queued as pending when scheduleUpload is called during an upload; it repeats the call with the
 * same params once that upload finishes.
 */
package app.analyse;

public class RetryFlushRunnable implements Runnable {
    public final Analyser analyser;
    public final String paramsJson;

    public RetryFlushRunnable(Analyser analyser, String paramsJson) {
        this.analyser = analyser;
        this.paramsJson = paramsJson;
    }

    public void run() {
        this.analyser.scheduleUpload(this.paramsJson);
    }
}
