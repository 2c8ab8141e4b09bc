/*
 * Two encode overloads, taking a String or any Object, each returning a String.
 */
package com.minebex.common.analyse.callback;

public interface EventEncoder {

    String encode(String name);
    String encode(Object o);
}
