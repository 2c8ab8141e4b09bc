package app.analyse;

/**
 * Kept as pendingRunnable when scheduleUpload finds an upload already in flight.
 */
public class RetryFlushRunnable implements Runnable {
    public final Analyser analyser;
    public final String source;

    public RetryFlushRunnable(Analyser analyser, String str) {
        this.analyser = analyser;
        this.source = str;
    }

    public void run() {
        this.analyser.scheduleUpload(this.source);
    }
}
