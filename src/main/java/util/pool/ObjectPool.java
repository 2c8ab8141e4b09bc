/*
 * Bounded pool under one lock: recycle resets an item and pushes it to the front, obtain pops the
 * newest or calls newInstance when empty.
 */
package util.pool;

import java.util.LinkedList;

public abstract class ObjectPool<O extends PoolItem>  {

    public LinkedList<O> items = new LinkedList<>();
    public int count = 0;
    public Object lock = new Object();
    public abstract O newInstance();
    public abstract int capacity();

    public ObjectPool() {

    }

    public void recycle(O obj) {
        synchronized (lock) {
            // Items beyond capacity() are dropped; an item already flagged inUse is ignored, so
            // recycling it twice doesn't store it twice.
            if (count < capacity()) {
                if(obj != null && !obj.inUse) {
                    obj.inUse = true;
                    obj.reset();
                    items.addFirst(obj);
                    ++count;
                }
            }
        }
    }

    public O obtain() {
        synchronized (lock) {
            if (count > 0) {
                O item = items.removeFirst();
                --count;
                // Clearing the flag lets the item be recycled again later.
                item.inUse = false;
                return item;
            } else {
                O item = newInstance();
                item.inUse = false;
                return item;
            }
        }
    }

    public void clear(){
        synchronized (lock) {
            count = 0;
            items.clear();
        }
    }
}
