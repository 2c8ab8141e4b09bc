/*
 * Wires a registered page's parts into the analytics maps. Its components are registered in
 * PageInfoCenter under the page's PageInfo, and its list views are wrapped in listeners filed in
 * PageListenerCenter. For each of the two kinds, a provider interface on the page is used when it
 * returns a non-null list. Only otherwise are the page's own declared fields scanned by
 * reflection.
 */
package com.valsaro.minebex.analyse;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public class PageInjector {

    /**
     * pageInfo is whatever is registered for page, null if nothing is. For each kind, an interface
     * implementation takes precedence over the field scan.
     */
    public static void inject(Object page) {
        PageInfo pageInfo = PageInfoCenter.getInstance().getPageInfo(page);
        injectComponents(page, pageInfo);
        injectListener(page, pageInfo);
    }

    public static void injectComponents(Object page, PageInfo pageInfo) {
        // Components then map to the same PageInfo as the page, so a lookup by component resolves
        // to the page.
        if (injectComponentsByInterface(page, pageInfo)) return;
        injectComponentByReflect(page, pageInfo);
    }

    public static void injectListener(Object page, PageInfo pageInfo) {
        if (injectListenerByInterface(page, pageInfo)) return;
        injectListenerByReflect(page, pageInfo);
    }

    /*
    * 通过实现的接口，获取内部的控件
    * */
    public static boolean injectComponentsByInterface(Object page, PageInfo pageInfo) {
        if (page instanceof PageComponentsProvider) {
            PageComponentsProvider componentsProvider = (PageComponentsProvider) page;
            List<PageComponent> components = componentsProvider.getPageComponents();
            // A non-null but empty list still returns true and so suppresses the field scan;
            // putAll ignores a null pageInfo, yet true is still returned.
            if (components != null) {
                PageInfoCenter.getInstance().putAll(components, pageInfo);
                return true;
            }
        }
        return false;
    }

    /*
    * 通过实现的接口，获取Listener
    * */
    public static boolean injectListenerByInterface(Object page, PageInfo pageInfo) {
        if (page instanceof PageListenerProvider) {
            PageListenerProvider listenerProvider = (PageListenerProvider) page;
            List<PageLifeCycleListener> listeners = listenerProvider.getPageListener();
            if (listeners != null) {
                for (PageLifeCycleListener listener : listeners) {
                    // Listeners are appended in list order, which is the order they are called on
                    // page start and stop.
                    PageListenerCenter.getInstance().addListener(pageInfo, listener);
                }
                return true;
            }
        }
        return false;
    }

    /*
    * 通过反射获取标准listview
    * */
    public static void injectListenerByReflect(Object page, PageInfo pageInfo) {
        Class<?> cls = page.getClass();
        // getDeclaredFields sees only fields declared in page's own class, not inherited ones, and
        // matching uses the declared field type.
        Field[] fields = cls.getDeclaredFields();
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            Field field = fields[i];
            // Each field is tested against both list types independently.
            if (AutoLoadMoreListView.class.isAssignableFrom(field.getType())) {
                // setAccessible lets private fields be read; if one field fails, the failure is
                // printed and the loop moves on to the next field.
                field.setAccessible(true);
                try {
                    Object value = field.get(page);
                    // Can not set null value, otherwise null pointer exception will be thrown.
                    if (value != null) {
                        PageListenerCenter.getInstance().addListener(pageInfo, new ListShowListener((AutoLoadMoreListView) value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (PullToRefreshRecyclerView.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                try {
                    Object value = field.get(page);
                    // Can not set null value, otherwise null pointer exception will be thrown.
                    if (value != null) {
                        PageListenerCenter.getInstance().addListener(pageInfo, new RecyclerListShowListener((PullToRefreshRecyclerView) value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    * 通过反射获取PageComponent实现
    * */
    public static void injectComponentByReflect(Object page, PageInfo pageInfo) {
        Class<?> cls = page.getClass();
        // Same scan as above: a component held in a field whose declared type is not a
        // PageComponent type, such as Object, is not found.
        Field[] fields = cls.getDeclaredFields();
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            Field field = fields[i];
            if (PageComponent.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                try {
                    Object value = field.get(page);
                    // Can not set null value, otherwise null pointer exception will
                    // be thrown.
                    if (value != null) {
                        // The component becomes another key for the same PageInfo; unlike
                        // PageInfoCenter.put, no injection runs for it.
                        PageInfoCenter.getInstance().putPageInfo(value, pageInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
