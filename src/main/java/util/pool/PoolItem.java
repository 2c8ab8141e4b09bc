/*
 * Base for ObjectPool items; the pool flips inUse and calls reset.
 */
package util.pool;

public abstract class PoolItem {
    public volatile boolean inUse;
    public abstract void reset();
}
