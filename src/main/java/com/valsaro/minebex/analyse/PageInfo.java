/*
 * Holds one page's or tab's counters in a fixed long array indexed by the INDEX_ constants, and
 * links nodes into a tree through parent and children. getMap first builds the parent's map and
 * then layers this node's ids, extMapInfo, name and router on top, so a child's keys override its
 * ancestors'. A PageModel snapshots a node and its whole subtree, then zeroes the counters and
 * empties children. An FpsModel only reads the counters, so it must be taken before the PageModel
 * of the same node.
 */
package com.valsaro.minebex.analyse;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PageInfo {
    public static final int SIZE = 7;

    public static final int INDEX_TIME = 0;
    public static final int INDEX_DATA_TX = 1;
    public static final int INDEX_DATA_RX = 2;
    public static final int INDEX_CREATE = 3;
    public static final int INDEX_USED_MEM = 4;
    public static final int INDEX_PAGE_SHOW = 5;
    public static final int INDEX_PAGE_RENDER_COUNT = 6;

    @Deprecated
    public static final String[] PAGE_INFO_NAME = new String[]{"page", "tab", "subtab"};

    /**
     * Counters addressed by the INDEX_ constants; building a PageModel resets every slot to zero.
     */
    public long[] analyse;

    public long[] analyse_cache;

    /**
     * Zero marks a page and anything above zero a tab; only the constructors set it, from the
     * parent's level plus one.
     */
    public int level = 0;
    /*特殊处理的各种id*/
    public Map<String, Object> ids = new HashMap<>();


    public int visit;//数目

    public String name;

    public String router; // 该页面对应的router

    public boolean source;

    public Map<String, Object> extMapInfo;

    /**
     * The parent must be non-null; this node is not added to parent.children here.
     */
    public PageInfo(PageInfo parent) {
        this.parent = parent;
        this.level = parent.level + 1;
        init();
    }

    public PageInfo() {
        init();
    }

    public PageInfo parent; //页面树结构中的父页面

    public HashSet<PageInfo> children = new HashSet<>(); //子页面

    private void init() {
        analyse = new long[SIZE];
        Arrays.fill(analyse, 0L);

        analyse_cache = new long[SIZE];
        Arrays.fill(analyse_cache, 0L);

        visit = 0;
    }

    public FpsModel getFpsModel() {
        return new FpsModel(this);
    }

    public Map<String, Object> getMap() {
        return getMap(true);
    }

    /**
     * Page Info中对应的属性数据，包含父页面的属性。
     */
    public Map<String, Object> getMap(boolean preserveRouter) { //把ID下的对象都放在Page中
        // A node that is its own parent is treated as a root, which stops the recursion below.
        boolean needInit = parent == null || parent == this;
        Map<String, Object> data = needInit ? new HashMap<String, Object>() : parent.getMap();

        // Ancestor maps keep their router, so it is dropped here when not wanted. For example,
        // with parent router "a", own router empty and preserveRouter false, the map has no
        // router; with own router "b", "b" is put back below.
        if (!needInit && !preserveRouter) {
            data.remove("router");
        }

        if (!ids.isEmpty()) {
            for (Map.Entry<String, Object> entry : ids.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        if (this.extMapInfo != null) {
            data.putAll(this.extMapInfo);
        }
        // Put after ids and extMapInfo, so "page" holds this node's name even if those maps carry
        // the same key.
        data.put("page", name);
        if (!TextUtils.isEmpty(router)) {
            data.put("router", router);
        }
        return data;
    }

    public PageModel getPageModel() {
        return new PageModel(this);
    }

    public String getPageName() {
        // Climbs parents until a level-zero node; returns null if the chain ends before one is
        // found.
        return isPage() ? name : (parent == null ? null : parent.getPageName());
    }

    public String getTabName() {
        return isTab() ? name : null;
    }

    public void incVisit() {
        this.visit += 1;
    }

    public boolean isPage() {
        return level == 0;
    }

    public boolean isTab() {
        return level > 0;
    }

    @Keep
    public static class PageModel {

        public long[] analyse = new long[SIZE];

        public Map id;

        public List<PageModel> children;

        public PageModel(PageInfo pageInfo) {
            for (int i = 0; i < SIZE; i++) {
                analyse[i] = pageInfo.analyse[i];
            }

            id = pageInfo.getMap();
            children = new ArrayList<>();

            for (PageInfo item : pageInfo.children) {
                children.add(item.getPageModel());
            }
            //clear
            Arrays.fill(pageInfo.analyse, 0L);
            // Because counters and children are cleared, each snapshot reports its data once and
            // later counting starts from zero.
            pageInfo.children.clear();
        }
    }

    @Keep
    public static class FpsModel {
        public Map id;

        public long frames;
        public long duration;
        public long pv;
        public long pc;

        public FpsModel(PageInfo pageInfo) {
            id = pageInfo.getMap();
            frames = pageInfo.analyse[INDEX_PAGE_RENDER_COUNT];
            duration = pageInfo.analyse[INDEX_TIME];
            pv = pageInfo.analyse[INDEX_PAGE_SHOW];
            pc = pageInfo.analyse[INDEX_CREATE];
        }
    }
}
