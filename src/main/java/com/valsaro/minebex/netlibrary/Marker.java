/*
 * Empty interface declaring no methods, so implementing it adds no behavior.
 */
package com.valsaro.minebex.netlibrary;

public interface Marker {
}
