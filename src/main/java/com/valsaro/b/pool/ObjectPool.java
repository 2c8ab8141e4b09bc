/*
 * Recycles PoolItem objects: release stores up to getMaxSize() items, and acquire reuses a stored
 * one or calls create() when none is left, all under one lock.
 */
package com.valsaro.b.pool;

import java.util.LinkedList;

public abstract class ObjectPool<O extends PoolItem> {
    private LinkedList<O> items;
    private int availableCount;

    private Object lock;

    public ObjectPool() {
        items = new LinkedList<O>();
        availableCount = 0;
        lock = new Object();
    }

    public O acquire() {
        synchronized (lock) {
            O result;
            if (availableCount > 0) {
                // Takes the head, which is the item released most recently.
                result = items.removeFirst();
                availableCount--;
                result.inPool = false;
            } else {
                result = create();
                result.inPool = false;
            }
            return result;
        }
    }

    public void release(O item) {
        synchronized (lock) {
            // Items are simply dropped when the pool is full, when they are null or when they are
            // already pooled; the inPool flag stops one item from being stored twice.
            if (availableCount < getMaxSize() && item != null && !item.inPool) {
                item.inPool = true;
                item.onRecycle();
                items.addFirst(item);
                availableCount++;
            }
        }
    }

    public final void clear() {
        synchronized (lock) {
            availableCount = 0;
            items.clear();
        }
    }

    public abstract O create();

    public abstract int getMaxSize();
}
