/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.minebex.common.analyse.callback;

public interface EventMarker {

}
