/*
 * Keeps an ordered list of lifecycle listeners for each PageInfo and passes page start and stop to
 * them in registration order. Keys are weak, so a page's listeners go away once its PageInfo is
 * collected.
 */
package com.valsaro.minebex.analyse;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PageListenerCenter {
    public static PageListenerCenter instance = new PageListenerCenter();

    public static PageListenerCenter getInstance() {
        return instance;
    }

    public Map<PageInfo, List<PageLifeCycleListener>> map;

    public PageListenerCenter() {
        map = new WeakHashMap<PageInfo, List<PageLifeCycleListener>>();
    }

    /**
     * Appends without checking for duplicates; a listener added twice is called twice.
     */
    public void addListener(PageInfo pageInfo, PageLifeCycleListener listener) {
        List<PageLifeCycleListener> list = map.get(pageInfo);
        if (list == null) {
            list = new LinkedList<PageLifeCycleListener>();
        }
        list.add(listener);
        map.put(pageInfo, list);
    }

    public void clearLister(PageInfo pageInfo) {
        if (pageInfo == null) {
            return;
        }
        // Drops every listener of the page; a null page is ignored.
        map.remove(pageInfo);
    }

    /**
     * A page with no listener list is skipped without error.
     */
    public void startPage(PageInfo pageInfo) {
        List<PageLifeCycleListener> listeners = map.get(pageInfo);
        if (listeners != null) {
            for (PageLifeCycleListener listener : listeners) {
                listener.onPageStart(pageInfo);
            }
        }
    }

    public void stopPage(PageInfo pageInfo) {
        List<PageLifeCycleListener> listeners = map.get(pageInfo);
        if (listeners != null) {
            for (PageLifeCycleListener listener : listeners) {
                listener.onPageStop(pageInfo);
            }
        }
    }
}
