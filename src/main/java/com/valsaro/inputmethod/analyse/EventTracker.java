/*
 * Sends an EventParams map to the MineBexAnalyzer singleton as an "event_click" event.
 */
package com.valsaro.inputmethod.analyse;

import com.valsaro.minebex.analyse.MineBexAnalyzer;

public final class EventTracker {
    public static void sendClickEvent(EventParams data) {
        MineBexAnalyzer.getInstance().setEvent("event_click", data);
    }
}
