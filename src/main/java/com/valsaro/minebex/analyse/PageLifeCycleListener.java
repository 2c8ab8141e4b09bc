/*
 * Declares callbacks that receive page info when a page starts and stops.
 */
package com.valsaro.minebex.analyse;

public interface PageLifeCycleListener {

    void onPageStart(PageInfo pageInfo);

    void onPageStop(PageInfo pageInfo);

}
