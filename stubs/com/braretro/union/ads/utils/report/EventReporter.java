package com.braretro.union.ads.utils.report;

import android.util.Log;

/**
 * Stand-in for the ad library's event reporting (its reporting service can't be had): the event
 * is written to the log.
 */
public class EventReporter {

    public static void report(EventBuilder event) {
        Log.i("EventReporter", event.name + " " + event.time);
    }
}
