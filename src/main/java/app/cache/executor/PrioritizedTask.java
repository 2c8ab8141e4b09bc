/*
 * Queue entry that pairs a task with its key. compareTo orders entries by sequence, so sequence 3
 * comes before 5 because 3 - 5 is negative.
 */
package app.cache.executor;

import app.engine.api.PluginType;

public final class PrioritizedTask implements Comparable {
    public PluginType key;
    public int sequence;
    public Runnable task;

    @Override
    public int compareTo(Object other) {
        PrioritizedTask otherTask = (PrioritizedTask)other;
        return this.sequence - otherTask.sequence;
    }

    public PrioritizedTask(PluginType key, Runnable task, int sequence) {
        this.key = key;
        this.task = task;
        this.sequence = sequence;
    }
}
