package com.valsaro.inputmethod.analyse.base;

import com.minebex.common.analyse.callback.EventMarker;

/**
 * 描述：默认的空事件标记器实现
 *
 */
public final class DefaultAnalyseProvider implements EventMarker {
}
