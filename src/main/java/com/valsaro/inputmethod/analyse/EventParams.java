/*
 * Raw HashMap with chainable setters that store the "router" and "e_name" keys and return this
 * map, ready for EventTracker.sendClickEvent.
 */
package com.valsaro.inputmethod.analyse;

import java.util.HashMap;

public final class EventParams extends HashMap {
    public final EventParams setRouter(String router) {
        this.put("router", router);
        return this;
    }
    public final EventParams setEventName(String name) {
        this.put("e_name", name);
        return this;
    }
}
