/*
 * Declares a source that returns a list of page lifecycle listeners.
 */
package com.valsaro.minebex.analyse;

import java.util.List;

public interface PageListenerProvider {

    List<PageLifeCycleListener> getPageListener();

}
