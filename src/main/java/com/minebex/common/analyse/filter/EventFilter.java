/*
 * Declares the same single predicate over events that EventMatcher declares.
 */
package com.minebex.common.analyse.filter;

import com.minebex.common.analyse.model.AnalyseEvent;

/**
 * 过滤器类。需要过滤一些指定数据。
 */
public interface EventFilter {

    boolean matches(AnalyseEvent event);
}
