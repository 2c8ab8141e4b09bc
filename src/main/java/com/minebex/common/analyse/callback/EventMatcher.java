/*
 * Predicate over analytics events; CrashStopEventFilter matches sys_stop and crash.
 */
package com.minebex.common.analyse.callback;

import com.minebex.common.analyse.model.AnalyseEvent;

public interface EventMatcher {

    boolean matches(AnalyseEvent event);
}
