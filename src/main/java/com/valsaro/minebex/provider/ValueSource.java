/*
 * Supplies a key, a label, and a value typed by the caller.
 */
package com.valsaro.minebex.provider;

public interface ValueSource {
    String getKey();

    <T> T getValue();

    String getLabel();
}
