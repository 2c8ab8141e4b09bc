/*
 * Matches events whose type is exactly sys_stop or crash; a null eventType makes matches throw
 * NullPointerException.
 */
package com.minebex.common.analyse;

import com.minebex.common.analyse.model.AnalyseEvent;
import com.minebex.common.analyse.callback.EventMatcher;

public final class CrashStopEventFilter implements EventMatcher {

    @Override
    public final boolean matches(AnalyseEvent event) {
        return event.eventType.equals("sys_stop") || event.eventType.equals("crash");
    }
}
