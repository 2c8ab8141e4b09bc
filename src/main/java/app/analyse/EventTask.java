/*
 * Runnable that holds one event's name, params and location tag, and hands them to the owner's
 * tracker through track when the worker runs it.
 */
package app.analyse;

import java.util.Map;

public class EventTask implements Runnable {

    public final Analytics owner;
    public final String name;
    public final Map params;
    public final String tag;

    public EventTask(final Analytics owner, final String name, final Map params, final String tag) {
        this.owner = owner;
        this.name = name;
        this.params = params;
        this.tag = tag;
    }

    @Override
    public void run() {
        owner.tracker.track(name, params, tag);
    }
}
