/*
 * Declares a source that returns a list of page components.
 */
package com.valsaro.minebex.analyse;

import java.util.List;

public interface PageComponentsProvider {

    List<PageComponent> getPageComponents();

}
