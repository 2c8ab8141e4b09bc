/*
 * Mutable int box whose constructor stores its value through set.
 */
package com.valsaro.minebex.analyse;

public class MyInteger {
    public int v;

    public MyInteger(int v) {
        set(v);
    }

    public void set(int v) {
        this.v = v;
    }
}
