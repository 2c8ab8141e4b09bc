package app.analyse.listener;

import app.analyse.model.Event;

/**
 * Returning true makes the event upload right after it is stored.
 */
public interface EventFilter {

    boolean shouldUploadNow(Event event);
}
