package com.braretro.union.ads.utils.report;

/**
 * Stand-in for the ad library's report event (its reporting service can't be had): an event
 * name and when it happened.
 */
public class EventBuilder {

    public final String name;
    public final long time;

    private EventBuilder(String name) {
        this.name = name;
        this.time = System.currentTimeMillis();
    }

    public static EventBuilder build(String name) {
        return new EventBuilder(name);
    }
}
