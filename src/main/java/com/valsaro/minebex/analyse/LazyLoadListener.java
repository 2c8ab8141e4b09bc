/*
 * Callbacks for a page's first data load and its appearing and disappearing.
 */
package com.valsaro.minebex.analyse;

public abstract interface LazyLoadListener {
    public abstract void onFirstLoadData();

    public abstract void onPageAppear();

    public abstract void onPageDisappear();
}
