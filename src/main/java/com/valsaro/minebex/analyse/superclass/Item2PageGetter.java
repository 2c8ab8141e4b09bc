/*
 * Maps an adapter item to a page object for the adapters' getPageFromItem.
 */
package com.valsaro.minebex.analyse.superclass;

public interface Item2PageGetter {
	public Object item2Page(Object object);
}
