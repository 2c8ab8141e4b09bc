package app.analyse;

import app.analyse.listener.EventFilter;
import app.analyse.model.Event;

public class StopEventFilter implements EventFilter {

    /**
     * Drops crash and sys_stop events; event.type must be non-null, as switching on null throws.
     */
    @Override
    public boolean shouldDrop(Event event) {
        switch (event.type) {
            case "crash":
            case "sys_stop":
                return true;
            default:
                return false;
        }
    }
}
