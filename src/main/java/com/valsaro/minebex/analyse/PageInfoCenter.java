/*
 * Process-wide registry from any object, such as a page or one of its components, to the PageInfo
 * it reports under. The WeakHashMap drops an entry once its key is garbage-collected, and lookups
 * go through the key's equals and hashCode.
 */
package com.valsaro.minebex.analyse;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PageInfoCenter {
    public static PageInfoCenter instance = new PageInfoCenter();

    public Map<Object, PageInfo> mPageInfoMap;

    public static PageInfoCenter getInstance() {
        return instance;
    }

    public PageInfoCenter() {
        mPageInfoMap = new WeakHashMap<Object, PageInfo>();
    }

    public void put(Object key, PageInfo value) {
        putPageInfo(key, value);
        // Injection looks the key up again, so the mapping must be stored before it runs.
        PageInjector.inject(key);
    }

    public void putPageInfo(final Object key, PageInfo value) {
        mPageInfoMap.put(key, value);
    }

    public void putAll(List<? extends Object> keyList, PageInfo value) {
        // A null or empty list, or a null value, leaves the map unchanged.
        if (keyList == null || keyList.isEmpty() || value == null) return;

        for (Object key : keyList) {
            putPageInfo(key, value);
        }
    }

    public PageInfo getPageInfo(Object key) {
        return mPageInfoMap.get(key);
    }

    public PageInfo remove(Object key) {
        return mPageInfoMap.remove(key);
    }

    public void clear() {
        mPageInfoMap.clear();
    }
}
