package app.analyse;

import app.analyse.listener.EventFilter;
import app.analyse.model.Event;

public class StopEventFilter implements EventFilter {

    /**
     * Uploads crash and sys_stop events at once; event.type must be non-null, as switching on null throws.
     */
    @Override
    public boolean shouldUploadNow(Event event) {
        switch (event.type) {
            case "crash":
            case "sys_stop":
                return true;
            default:
                return false;
        }
    }
}
