package app.analyse.filter;

import app.analyse.model.Event;

/**
 * Returning false keeps the event out of the store.
 */
public interface EventFilter {

    boolean accept(Event event);
}
