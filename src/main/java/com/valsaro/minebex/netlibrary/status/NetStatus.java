/*
 * Keeps one process-wide instance, created when the class loads. Its network type is read and
 * written while holding the instance's lock, so a value set on one thread is seen by readers on
 * other threads.
 */
package com.valsaro.minebex.netlibrary.status;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class NetStatus {

    private static NetStatus instance = new NetStatus();

    private boolean connected = false;

    private AtomicInteger counter = new AtomicInteger(0);

    private int networkType;

    private AtomicBoolean ready = new AtomicBoolean(true);

    private NetStatus() {

    }

    public static NetStatus getInstance() {
        return instance;
    }

    /**
     * set network type..
     */
    public final synchronized void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public final synchronized int getNetworkType() {
        return this.networkType;
    }
}
