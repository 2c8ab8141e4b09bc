/*
 * Base for pooled objects; ObjectPool sets inPool and calls onRecycle on release.
 */
package com.valsaro.b.pool;

public abstract class PoolItem {
    volatile boolean inPool;

    public PoolItem() {
        inPool = false;
    }

    public abstract void onRecycle();
}
