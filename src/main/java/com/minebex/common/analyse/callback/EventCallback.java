/*
 * Receives one event as a map from string keys to values.
 */
package com.minebex.common.analyse.callback;

import java.util.Map;

public interface EventCallback {
    void onEvent(Map<String, Object> map);
}
