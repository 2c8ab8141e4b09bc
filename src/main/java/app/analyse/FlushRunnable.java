/*
 * Queued as pending when a batch was cut short; it calls scheduleUpload again with the same params
 * to send the remaining events.
 */
package app.analyse;

public class FlushRunnable implements Runnable {
    public final Analyser analyser;
    public final String paramsJson;

    public FlushRunnable(Analyser analyser, String paramsJson) {
        this.analyser = analyser;
        this.paramsJson = paramsJson;
    }

    public void run() {
        this.analyser.scheduleUpload(this.paramsJson);
    }
}
