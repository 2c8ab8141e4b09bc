/*
 * Lets a paused activity name the sys_out type; an empty value sends sys_stop instead.
 */
package com.minebex.common.analyse.callback;

public interface StopEventProvider {
    String stopEventType();
}
