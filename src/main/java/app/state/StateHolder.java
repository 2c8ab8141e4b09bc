/*
 * Holds a single int value read and written through synchronized accessors on the same monitor,
 * and exposes one shared static instance.
 */
package app.state;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StateHolder {
    public int value;
    public static StateHolder instance = new StateHolder();

    public StateHolder() {
        new AtomicInteger(0);
        new AtomicBoolean(true);
    }

    public synchronized int getValue() {
        return value;
    }

    public synchronized void setValue(int value) {
        this.value = value;
    }
}
