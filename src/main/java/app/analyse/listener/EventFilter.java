package app.analyse.listener;

import app.analyse.model.Event;

/**
 * Returning true means the event is dropped.
 */
public interface EventFilter {

    boolean shouldDrop(Event event);
}
