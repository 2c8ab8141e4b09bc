/*
 * A single consumer thread takes tasks in enqueue order and hands each one to a SerialExecutor for
 * its key. Tasks that share a PluginType run one after another on the shared executor, and tasks
 * with different keys are not held back by each other.
 */
package app.cache.executor;

import app.engine.api.PluginType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;

public final class KeyedDispatcher extends Thread {
    public Executor executor;
    public Map<PluginType, SerialExecutor> executors;
    public final BlockingQueue<PrioritizedTask> queue;
    public volatile boolean running;
    public int sequence;

    public KeyedDispatcher(Executor executor) {
        this.running = false;
        this.executors = new HashMap<>();
        this.sequence = 0;
        this.executor = executor;
        this.queue = new PriorityBlockingQueue<>();
    }

    /**
     * Synchronized so each task gets a distinct, increasing sequence number, which the priority
     * queue uses to keep arrival order.
     */
    public synchronized void enqueue(PluginType key, Runnable task) {
        BlockingQueue<PrioritizedTask> blockingQueue = this.queue;
        int i = this.sequence;
        this.sequence = i + 1;
        blockingQueue.add(new PrioritizedTask(key, task, i));
    }

    @Override
    public void run() {
        while (true) {
            PrioritizedTask item;
            try {
                item = this.queue.take();
            } catch (InterruptedException e) {
                // An interrupted take ends the thread only when running is set; otherwise the loop
                // goes back to waiting.
                if (this.running) {
                    return;
                }
                continue;
            }
            if (item.task == null) {
                continue;
            }
            PluginType key = item.key;
            if (!this.executors.containsKey(key)) {
                this.executors.put(key, new SerialExecutor(this.executor));
            }
            this.executors.get(key).execute(item.task);
        }
    }
}
