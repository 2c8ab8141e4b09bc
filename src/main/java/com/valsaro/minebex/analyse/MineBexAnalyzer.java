/*
 * Builds analytics page records for activities and fragments from their class annotations. It
 * turns their lifecycle into page_start, page_end, click and custom events sent through Analytics.
 * createPage registers a PageInfo in PageInfoCenter: pages get their own, tabs get one built from
 * the parent's, and components share the parent's object. startPage and stopPage look that record
 * up and notify the optional lifecycle listener and PageListenerCenter; for pages and tabs they
 * also accumulate time, traffic, frame and visit counters under the PageInfoRecordCenter lock.
 * createPage must run before startPage, and for a parent before its child fragments, or the later
 * calls silently do nothing.
 */
package com.valsaro.minebex.analyse;

import android.support.v4.app.Fragment;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import app.analyse.Analytics;
import app.router.RouterRegistry;

import com.valsaro.minebex.analyse.annotations.ComponentTag;
import com.valsaro.minebex.analyse.annotations.IdTag;
import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.minebex.analyse.annotations.TabTag;
import com.valsaro.minebex.analyse.monitor.FrameSkipMonitor;
import com.valsaro.minebex.analyse.superclass.AnalyseActivity;
import com.valsaro.minebex.analyse.superclass.AnalyseFragment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineBexAnalyzer {
    /**
     * Created eagerly at class load; getInstance returns this same object.
     */
    public static MineBexAnalyzer instance = new MineBexAnalyzer();
    /**
     * Optional hook called first on every start and stop, including component fragments that are
     * not visits.
     */
    public PageLifeCycleListener mPageLifeCycleListener;

    public PageInfoCenter mPageInfoCenter = PageInfoCenter.instance;
    public PageListenerCenter mPageListenerCenter = PageListenerCenter.instance;

    public PageInfoRecordCenter mPageInfoRecordCenter = PageInfoRecordCenter.getInstance();

    /**
     * True when the object's class carries PageTag or TabTag; stopPage uses this to decide whether
     * the stop counts as a visit.
     */
    public static boolean isPageOrTab(Object o) {
        return o.getClass().isAnnotationPresent(PageTag.class) ||
                o.getClass().isAnnotationPresent(TabTag.class);
    }

    public static MineBexAnalyzer getInstance() {
        return instance;
    }

    /**
     * Page entries are copied only under keys the caller did not set, and e_name only if absent,
     * so caller values win. The caller's map is filled in place.
     */
    public void adClick(Object o, String e_name, Map e_data) {
        if (e_data == null) {
            e_data = new HashMap();
        }
        PageInfo pageInfo;
        // o 为空,直接找最后统计过的 page
        if (o == null) {
            pageInfo = mPageInfoRecordCenter.getCurrentPageInfo();
        } else {
            pageInfo = mPageInfoCenter.getPageInfo(o);
        }
        if (pageInfo != null) {
            Map map = pageInfo.getMap();
            for (Object key : map.keySet()) {
                if (!e_data.containsKey(key)) {
                    e_data.put(key, map.get(key));
                }
            }
        }
        if (!e_data.containsKey("e_name")) {
            e_data.put("e_name", e_name);
        }
        Analytics.instance.dispatchEvent("ad_click",e_data,null);
    }

    /**
     * Registers the parent's own PageInfo object, not a copy, so component events carry the
     * parent's data. Without a registered parent, nothing is stored.
     */
    private void createComponent(Fragment fragment) {
        PageInfo pageInfo = getParentPageInfo(fragment);
        if (pageInfo == null) {
            return;
        }
        mPageInfoCenter.put(fragment, pageInfo);
    }

    public void createPage(Activity activity) {
        if (activity.getClass().isAnnotationPresent(PageTag.class)) {
            createPageInfo(activity);
        }
    }

    /**
     * Checks run in the order page, tab, component, so a class with several annotations is handled
     * only as the first match.
     */
    public void createPage(Fragment fragment) {
        if (fragment.getClass().isAnnotationPresent(PageTag.class)) {
            createPageInfo(fragment);
        }
        else if (fragment.getClass().isAnnotationPresent(TabTag.class)) {
            createTabInfo(fragment);
        }
        else if (isComponent(fragment)) {
            createComponent(fragment);
        }
    }

    /**
     * An existing record is reused and keeps its counters, while name, source and ids are
     * overwritten from the current annotation.
     */
    private void createPageInfo(Object o) {
        PageInfo pageInfo = mPageInfoCenter.getPageInfo(o);
        if (pageInfo == null) {
            pageInfo = new PageInfo();
        }
        PageTag tag = o.getClass().getAnnotation(PageTag.class);
        pageInfo.name = tag.value();
        pageInfo.source = tag.source();


        try{
            // An activity takes its router from its first registered route; a fragment takes it
            // from a non-empty analyse_target argument. Any exception here is printed and skipped,
            // so ids and registration still happen.
            if (o instanceof AnalyseActivity) {
                List<String> routes = RouterRegistry.getRoutes(o);
                if(routes!=null && routes.size() > 0)
                    pageInfo.router = ((AnalyseActivity) o).getRouter(routes, 0);
                pageInfo.extMapInfo = ((AnalyseActivity) o).getExtMapInfo();
            } else if (o instanceof AnalyseFragment) {
                Bundle bundle = ((AnalyseFragment) o).getArguments();
                if (bundle != null) {
                    String router = bundle.getString("analyse_target", null);
                    if (!TextUtils.isEmpty(router)) {
                        pageInfo.router = router;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        setPageIdIfNeed(o, pageInfo, tag);
        mPageInfoCenter.put(o, pageInfo);
    }

    /**
     * If the parent is not yet registered, the tab is not registered either, and its later
     * startPage returns at once.
     */
    private void createTabInfo(Fragment fragment) {
        PageInfo pageInfo = mPageInfoCenter.getPageInfo(fragment);
        if (pageInfo == null) {
            PageInfo parentPageInfo = getParentPageInfo(fragment);
            if (parentPageInfo == null) {
                return;
            }
            pageInfo = new PageInfo(parentPageInfo);
        }
        // An existing tab record keeps its data but always takes the current tab title as its
        // name.
        setPageInfoTab(fragment, pageInfo);
        mPageInfoCenter.put(fragment, pageInfo);

    }

    public static boolean isPage(Object o) {
        return o.getClass().isAnnotationPresent(PageTag.class);
    }

    public static boolean isTab(Object o) {
        return o.getClass().isAnnotationPresent(TabTag.class);
    }

    public static void putSourcePageInfo(PageInfo sourcePageInfo, Map<String, Object> eventData) {
        if (sourcePageInfo != null) {
            eventData.put("source_kv", sourcePageInfo.getMap());
        }
    }

    /**
     * Unlike adClick, putAll lets page entries overwrite caller keys with the same name, and the
     * event goes through trackEvent rather than dispatchEvent.
     */
    public void onClick(Object o, String e_name, Map e_data) {
        PageInfo pageInfo;
        if (o == null) {
            pageInfo = mPageInfoRecordCenter.getCurrentPageInfo();
        } else {
            pageInfo = mPageInfoCenter.getPageInfo(o);
        }
        if (e_data == null) {
            e_data = new HashMap();
        }
        if (pageInfo != null) {
            e_data.putAll(pageInfo.getMap());
        }
        Analytics.instance.trackEvent(e_name, e_data);
    }

    public void onClick(String e_name, Map e_data) {
        onClick(null, e_name, e_data);
    }

    // analyse 下标: 0 停留时长, 1 发送字节, 2 接收字节, 3 首次访问标记, 4 内存占用, 5 访问次数, 6 渲染帧数
    private void onPageStart(PageInfo pageInfo, boolean visit) {
        // The listener and PageListenerCenter hear of every start, but counters and events apply
        // only when visit is true.
        if (mPageLifeCycleListener != null) {
            mPageLifeCycleListener.onPageStart(pageInfo);
        }
        if (visit) {
            // refer_tc comes from the record center; -1 means no tc entry is added to page_start.
            long refer_tc = mPageInfoRecordCenter.startPage(pageInfo);

            // Start-time baselines for frames and uid traffic, to which onPageStop adds the
            // difference. For example, 1000 bytes sent at start and 1500 at stop adds 500 to
            // analyse[1].
            pageInfo.analyse_cache[6] = FrameSkipMonitor.getRenderCount();
            pageInfo.analyse_cache[1] = TrafficStats.getUidTxBytes(Process.myUid());
            pageInfo.analyse_cache[2] = TrafficStats.getUidRxBytes(Process.myUid());

            // Read before incVisit, so the first visit sees 0. That visit sets the first-visit
            // flag and memory use and sends __count 0.
            int visitCount = pageInfo.visit;
            // Counters change under the record center's lock, which a session report holds while it
            // reads and zeroes them.
            synchronized (mPageInfoRecordCenter) {
                //初次访问,记录内存占用
                if (0 == visitCount) {
                    pageInfo.analyse[3] = 1;
                    pageInfo.analyse[4] = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                }
                ++pageInfo.analyse[5];
            }
            pageInfo.incVisit();

            // Counters are kept for every visit, but page_start is sent only when
            // pageInfo.isPage() holds.
            if (pageInfo.isPage()) {
                Map<String, Object> data = pageInfo.getMap(false);
                PageInfo sourcePageInfo = PageInfoRecordCenter.getInstance().getSourcePage(pageInfo);
                putSourcePageInfo(sourcePageInfo, data);

                if (refer_tc != -1) {
                    data.put("tc", refer_tc);
                }
                data.put("__count", visitCount);
                Analytics.instance.dispatchEvent("page_start", data, null);
            }
        }
        mPageListenerCenter.startPage(pageInfo);
    }

    private void onPageStop(PageInfo pageInfo, boolean visit) {
        if (mPageLifeCycleListener != null) {
            mPageLifeCycleListener.onPageStop(pageInfo);
        }
        // PageListenerCenter hears of the stop before counters are closed, the reverse of
        // onPageStart, where it is told last.
        mPageListenerCenter.stopPage(pageInfo);
        if (visit) {
            PageInfo sourcePageInfo = PageInfoRecordCenter.getInstance().getSourcePage(pageInfo);
            long tp = mPageInfoRecordCenter.stopPage(pageInfo);
            synchronized (mPageInfoRecordCenter) {
                // Adds this visit's duration, and the deltas from the onPageStart baselines, to
                // the running totals under the same lock as in onPageStart.
                pageInfo.analyse[0] += tp;
                pageInfo.analyse[1] += TrafficStats.getUidTxBytes(Process.myUid()) - pageInfo.analyse_cache[1];
                pageInfo.analyse[2] += TrafficStats.getUidRxBytes(Process.myUid()) - pageInfo.analyse_cache[2];
                pageInfo.analyse[6] += FrameSkipMonitor.getRenderCount() - pageInfo.analyse_cache[6];
            }
            Map<String, Object> data = pageInfo.getMap(false);
            if (pageInfo.isPage()) {
                // tp is sent only when positive, and the map is dispatched only when isPage()
                // holds.
                if (tp > 0) {
                    data.put("tp", tp);
                }
                // 上一页面信息
                putSourcePageInfo(sourcePageInfo, data);
                Analytics.instance.dispatchEvent("page_end", data, null);
            }
        }
    }

    /**
     * Runs only when the PageTag asks for ids. It reads the class's own declared IdTag fields, not
     * inherited ones, once at registration, so later changes are not seen. A null field is stored
     * as the text null, and a failed read is printed and skipped.
     */
    public static void setPageIdIfNeed(Object o, PageInfo pageInfo, PageTag tag) {
        if (tag.id()) {
            for (Field field : o.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(IdTag.class)) {
                    field.setAccessible(true);
                    try {
                        String key = field.getAnnotation(IdTag.class).value();
                        String value = String.valueOf(field.get(o));
                        pageInfo.ids.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Precondition: a TabTag fragment must extend AnalyseFragment, or this cast throws. An empty
     * tab title gives unknow_tab.
     */
    private void setPageInfoTab(Fragment fragment, PageInfo pageInfo) {
        AnalyseFragment analyseFragment = (AnalyseFragment) fragment;
        String tab = analyseFragment.getTab();
        pageInfo.name = TextUtils.isEmpty(tab) ? "unknow_tab" : tab;
    }

    public void destroyPage(Object o) {
        PageInfo pageInfo = mPageInfoCenter.getPageInfo(o);
        mPageListenerCenter.clearLister(pageInfo);
    }

    public String getPageName(Object o) {
        if (mPageInfoCenter.getPageInfo(o) != null) {
            return mPageInfoCenter.getPageInfo(o).getPageName();
        }
        return null;
    }

    /**
     * A child fragment takes its parent fragment's record, with no fallback to the activity if the
     * parent has none. A top-level fragment without an activity gives null.
     */
    public PageInfo getParentPageInfo(Fragment fragment) {
        if (fragment.getParentFragment() != null) {
            return mPageInfoCenter.getPageInfo(fragment.getParentFragment());
        } else {
            if (fragment.getActivity() == null) {
                return null;
            }
            return mPageInfoCenter.getPageInfo(fragment.getActivity());
        }
    }

    public String getTabName(Object o) {
        if (mPageInfoCenter.getPageInfo(o) != null) {
            return mPageInfoCenter.getPageInfo(o).getTabName();
        }
        return null;
    }

    public boolean isComponent(Object o) {
        return o.getClass().isAnnotationPresent(ComponentTag.class);
    }

    /**
     * Always uses the current recorded page, whose entries overwrite caller keys with the same
     * name.
     */
    public void setEvent(String e_name, Map<String, Object> e_data) {
        PageInfo pageInfo = mPageInfoRecordCenter.getCurrentPageInfo();
        if (e_data == null) {
            e_data = new HashMap<>();
        }
        if (pageInfo != null) {
            e_data.putAll(pageInfo.getMap());
        }
        Analytics.instance.dispatchEvent(e_name, e_data, null);
    }

    public void setPageLifeCycleListener(PageLifeCycleListener listener) {
        mPageLifeCycleListener = listener;
    }

    public void startPage(Object o) {
        PageInfo pageInfo = mPageInfoCenter.getPageInfo(o);
        if (pageInfo == null) {
            return;
        }

        // Components and untagged objects run with visit false, so only the lifecycle listener and
        // PageListenerCenter hear of them.
        boolean visit = isPage(o) || isTab(o);

        onPageStart(pageInfo, visit);
    }

    public void stopPage(Object o) {
        PageInfo pageInfo = mPageInfoCenter.getPageInfo(o);
        if (pageInfo == null) {
            return;
        }

        boolean visit = isPageOrTab(o);
        onPageStop(pageInfo, visit);
    }
}
