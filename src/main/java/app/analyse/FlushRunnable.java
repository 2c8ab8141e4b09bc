package app.analyse;

/**
 * Kept as pendingRunnable when a batch was trimmed, so the remaining events are uploaded later.
 */
public class FlushRunnable implements Runnable {
    public final Analyser analyser;
    public final String source;

    public FlushRunnable(Analyser analyser, String str) {
        this.analyser = analyser;
        this.source = str;
    }

    public void run() {
        this.analyser.scheduleUpload(this.source);
    }
}
