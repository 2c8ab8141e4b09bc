/*
 * Runs submitted tasks one at a time on a wrapped Executor. execute wraps each task in a
 * SerialRunnable and starts it only when nothing is active. Each finished wrapper calls
 * scheduleNext, which submits the next queued task or clears active when the queue is empty.
 */
package app.cache.executor;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public Runnable active;
    public Executor executor;
    public final Queue<Runnable> tasks = new LinkedList<>();

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    public synchronized void scheduleNext() {
        Runnable next = this.tasks.poll();
        this.active = next;
        if (next != null) {
            this.executor.execute(this.active);
        }
    }

    @Override
    public synchronized void execute(Runnable task) {
        this.tasks.offer(new SerialRunnable(this, task));
        if (this.active == null) {
            scheduleNext();
        }
    }
}
