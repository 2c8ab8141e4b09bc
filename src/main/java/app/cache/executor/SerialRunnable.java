/*
 * Runs the task, then in finally asks its SerialExecutor for the next one, so a throwing task does
 * not stall the queue.
 */
package app.cache.executor;

public class SerialRunnable implements Runnable {
    public final Runnable task;
    public final SerialExecutor queue;

    public SerialRunnable(SerialExecutor queue, Runnable task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } finally {
            this.queue.scheduleNext();
        }
    }
}
