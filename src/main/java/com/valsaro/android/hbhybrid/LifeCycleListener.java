package com.valsaro.android.hbhybrid;

/**
 * A page host that tells registered actions about its life cycle.
 */
public interface LifeCycleListener {

    void addListener(LifeCycle listener);

    void removeListener(LifeCycle listener);
}
