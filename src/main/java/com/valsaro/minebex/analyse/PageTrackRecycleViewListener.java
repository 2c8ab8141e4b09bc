/*
 * Reports, as "list_show" events, the RecyclerView rows that came into view since the last report,
 * using the same counter scheme as the ListView listener but with static maps of its own. Counters
 * and item-to-track-data maps are keyed by view and then by token, so listeners for one view and
 * token share a counter. In the adapter pass, the ids come from BaseItemAdapter items that
 * implement IdAnalyse, grouped by track data. The tag pass reads the R.id.pv_id map on the view.
 * On page stop both passes run in turn, and each dispatches only when it produced a list.
 */
package com.valsaro.minebex.analyse;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import app.adapter.BaseItemAdapter;
import app.analyse.Analyser;
import app.analyse.Analytics;
import app.util.UiUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.model.PageToStringHelpClass;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PageTrackRecycleViewListener implements PageLifeCycleListener {
    /**
     * Token used by the one-argument constructor, so those listeners share state for their view.
     */
    public static final String defaultToken = "one";
    /**
     * These static fields belong to this class, separate from the ListView listener's maps; the
     * view is held weakly and the token is the inner key.
     */
    public static WeakHashMap<Object, HashMap<Object, MyInteger>> sLocationRecord;
    /**
     * Per view and token, the map from item to the track data given to recordPage.
     */
    public static WeakHashMap<Object, HashMap<Object, HashMap>> sItem2PageTrackMapRecord;
    /**
     * Shared with every listener on the same view and token through sLocationRecord.
     */
    public MyInteger mLocationRecord;
    /**
     * Per-listener counter for the tag pass; it starts from the shared value and is not shared.
     */
    public MyInteger mNeZhaLocationRecord;
    public HashMap<Object, Object> mItem2PageTrackMap;
    /**
     * Weak reference; the two *ListShow methods return when it has been cleared.
     */
    public WeakReference<PullToRefreshRecyclerView> refreshListViewReference;
    /**
     * Items per row, used only by nezhaAnalyseIds.
     */
    public int rowCount = 1;
    /**
     * Extras merged after the ids are computed, overriding same-named keys.
     */
    public Map mAdditionalList;

    static {
        sLocationRecord = new WeakHashMap<>();
        sItem2PageTrackMapRecord = new WeakHashMap<>();
    }

    public PageTrackRecycleViewListener(PullToRefreshRecyclerView refreshListView) {
        this(refreshListView, defaultToken);
    }

    /**
     * Looks up the view's entries and creates them only when absent, so listeners made later for
     * the same view and token reuse them.
     */
    public PageTrackRecycleViewListener(PullToRefreshRecyclerView refreshListView, String token) {
        refreshListViewReference = new WeakReference<>(refreshListView);
        if (sLocationRecord.get(refreshListView) == null) {
            sLocationRecord.put(refreshListView, new HashMap<Object, MyInteger>());
        }
        if (sLocationRecord.get(refreshListView).get(token) == null) {
            // 0就是第一个item，因为当前如果是4，表示index为3的post已列表报告过
            sLocationRecord.get(refreshListView).put(token, new MyInteger(0));
        }
        mLocationRecord = sLocationRecord.get(refreshListView).get(token);
        // Copies the current value; later moves of either counter do not affect the other.
        mNeZhaLocationRecord = new MyInteger(mLocationRecord.v);
        if (sItem2PageTrackMapRecord.get(refreshListView) == null) {
            sItem2PageTrackMapRecord.put(refreshListView,
                    new HashMap<Object, HashMap>());
        }
        if (sItem2PageTrackMapRecord.get(refreshListView).get(token) == null) {
            sItem2PageTrackMapRecord.get(refreshListView).put(token, new HashMap<>());
        }
        mItem2PageTrackMap = sItem2PageTrackMapRecord.get(refreshListView).get(token);
    }

    @Override
    public void onPageStart(PageInfo pageInfo) {
    }

    @Override
    public void onPageStop(PageInfo pageInfo) {
        // Any exception is swallowed; one from the adapter pass skips the tag pass.
        try {
            analyseListShow(pageInfo);
            nezheListshow(pageInfo);
        } catch (Exception e) {
        }
    }

    public Object getPageTrackData(Object item) {
        return mItem2PageTrackMap.get(item);
    }

    /**
     * clear resets both counters to 0 and empties the map shared by all listeners on this view and
     * token; each item is then mapped to data.
     */
    public void recordPage(boolean clear, String data, List list) {
        if (clear) {
            mItem2PageTrackMap.clear();
            mLocationRecord.set(0);
            mNeZhaLocationRecord.set(0);
        }
        for (Object item : list) {
            mItem2PageTrackMap.put(item, data);
        }
    }

    public boolean analyseIds(Map map) {
        // The pull-to-refresh wrapper is dereferenced unchecked, so callers must confirm it is
        // still alive.
        RecyclerView listView = refreshListViewReference.get().getRefreshableView();
        if (listView == null || listView.getAdapter() == null) {
            return false;
        }
        boolean result = false;
        if (listView.getAdapter() instanceof BaseItemAdapter) {
            BaseItemAdapter bbAdapter = (BaseItemAdapter) listView.getAdapter();
            // At most one header is subtracted, because hasHeader is a flag and not a count.
            int toEnd = UiUtils.findLastVisiblePosition(listView.getLayoutManager())
                    - (bbAdapter.hasHeader() ? 1 : 0);
            int fromStart = UiUtils.findFirstVisiblePosition(listView.getLayoutManager())
                    - (bbAdapter.hasHeader() ? 1 : 0);
            // Only clamp firstIndex when a row past the first is visible; otherwise it may stay
            // negative.
            if (toEnd > 0) {
                fromStart = Math.max(0, fromStart);
            }
            int count = bbAdapter.getItemCount();
            // count includes header and footer, so this bounds toEnd only by the full item count.
            if (fromStart < count && toEnd >= count) {
                toEnd = Math.max(fromStart, count - 1);
            }
            if (interceptAnalyse(fromStart, toEnd)) {
                return false;
            }
            // result unused; the report starts from the recorded location
            adjustStart(fromStart);
            toEnd = adjustEnd(toEnd);
            // Never below the counter; for LimitRange, a counter under mStart is raised to mStart.
            int oldRecordLocation = Math.max(mLocationRecord.v, adjustStart(mLocationRecord.v));
            if (toEnd < oldRecordLocation) {
                return false;
            }
            int newRecordLocation = Math.max(toEnd, oldRecordLocation);
            // keep the footer position out of the reported range
            if (bbAdapter.footerView != null && bbAdapter.getItemCount() - (bbAdapter.hasHeader() ? 1 : 0) - (bbAdapter.footerView != null ? 1 : 0)
                    == newRecordLocation) {
                newRecordLocation -= 1;
            }
            Object list = null;
            HashMap<Object, Object> itemTrackDataMap;
            itemTrackDataMap = mItem2PageTrackMap;
            // getDataCount bounds the indexes into items; if either end falls outside
            // 0..dataCount-1, list stays null.
            if (bbAdapter.getDataCount() > 0) {
                int dataCount = bbAdapter.getDataCount();
                if (oldRecordLocation >= 0 && oldRecordLocation < dataCount && newRecordLocation >= 0 && newRecordLocation < dataCount) {
                    try {
                        HashMap<Object, IdAnalyse.PagedToStringList> outerMap = new HashMap<>();
                        // Each IdAnalyse item adds its ids to outerMap using itemTrackDataMap;
                        // items of other types are skipped.
                        for (int i = oldRecordLocation; i <= newRecordLocation; i++) {
                            Object item = bbAdapter.items.get(i);
                            if (item instanceof IdAnalyse) {
                                ((IdAnalyse) item).fillPagedMap(itemTrackDataMap, outerMap);
                            }
                        }
                        // One entry per distinct track-data key; the ids are the
                        // PagedToStringList's toString and order follows the HashMap.
                        if (!outerMap.isEmpty()) {
                            list = new ArrayList<>();
                            for (Map.Entry entry : outerMap.entrySet()) {
                                PageToStringHelpClass plainMap = new PageToStringHelpClass();
                                plainMap.ids = ((IdAnalyse.PagedToStringList) entry.getValue()).toString();
                                // An empty-string key is sent as null track data.
                                plainMap.track_data = (entry.getKey() instanceof String && TextUtils.isEmpty((String) entry.getKey())) ? null : entry.getKey();
                                ((List<PageToStringHelpClass>) list).add(plainMap);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure drops the whole list, so no "list" is put and no event is
                        // sent.
                        list = null;
                    }
                }
            }
            if (list != null) {
                Analyser tracker = Analytics.instance.tracker;
                map.put("list", list);
                result = true;
            }
            // Advances even when the list is null, so those rows are not reported later.
            mLocationRecord.set(newRecordLocation + 1);
        }
        return result;
    }

    public void analyseListShow(PageInfo pageInfo) {
        if (refreshListViewReference.get() == null) {
            return;
        }
        // Extras and router go into the map even without ids; only the dispatch depends on the
        // result.
        Map map = pageInfo.getMap();
        boolean analyseIds = analyseIds(map);
        Map optionMap = mAdditionalList;
        if (optionMap != null) {
            map.putAll(optionMap);
        }
        // Fills router when it is missing or an empty string, taking it from the current page
        // info.
        if (map.get("router") == null || map.get("router") instanceof String
                && TextUtils.isEmpty((String) map.get("router"))) {
            PageInfoRecordCenter centerInstance = PageInfoRecordCenter.getInstance();
            PageInfo currentInfo = centerInstance.getCurrentPageInfo();
            map.put("router", currentInfo.router);
        }
        if (analyseIds) {
            Analytics.instance.dispatchEvent("list_show", map, null);
        }
    }

    /**
     * Null for a negative or reversed range, and an empty list when no tag data exists. Ids in
     * every entry share one running index, and only those with index in start..end are written,
     * each followed by a comma. Each entry yields one map holding "ids" and "track_data".
     */
    private Object generateList(int start, int end, Map map) {
        if (refreshListViewReference.get() == null) {
            return null;
        }
        if (start <= end && start >= 0 && end >= 0) {
            List objList = new ArrayList();
            Map<List<String>, JsonObject> ids2Data = (Map<List<String>, JsonObject>) refreshListViewReference
                    .get().getTag(R.id.pv_id);
            if (ids2Data == null || ids2Data.size() <= 0) {
                return objList;
            }
            int index = 0;
            boolean optionPut = false;
            Set<Map.Entry<List<String>, JsonObject>> entrySet = ids2Data.entrySet();
            for (Map.Entry<List<String>, JsonObject> entry : entrySet) {
                List<String> ids = entry.getKey();
                JsonObject pageTrackData = entry.getValue();
                if (!optionPut) {
                    // Only the first entry's members go into the event map, still as JsonElement.
                    map.putAll(transfer(pageTrackData));
                    optionPut = true;
                }
                StringBuilder builder = new StringBuilder();
                for (String id : ids) {
                    // 排除标志位
                    if (!"accounting_position".equals(id) && index >= start) {
                        if (index > end) {
                            // Breaks only the inner loop with index stuck at end + 1, so later
                            // entries get empty "ids".
                            break;
                        }
                        builder.append(id).append(",");
                    }
                    index++;
                }
                Map plainMap = new HashMap();
                plainMap.put("ids", builder.toString());
                // Throws when the JsonObject lacks "page_track_data", because get then returns
                // null.
                plainMap.put("track_data", pageTrackData.get("page_track_data").getAsString());
                objList.add(plainMap);
            }
            return objList;
        }
        return null;
    }

    public boolean nezhaAnalyseIds(Map map) {
        RecyclerView listView = refreshListViewReference.get().getRefreshableView();
        boolean result = false;
        // An adapter that is missing or of another type returns false and leaves the counter
        // unchanged.
        if (listView != null && listView.getAdapter() != null && listView.getAdapter() instanceof BaseItemAdapter) {
            BaseItemAdapter bbAdapter = (BaseItemAdapter) listView.getAdapter();
            int toEnd = UiUtils.findLastVisiblePosition(listView.getLayoutManager())
                    - (bbAdapter.hasHeader() ? 1 : 0);
            int fromStart = UiUtils.findFirstVisiblePosition(listView.getLayoutManager())
                    - (bbAdapter.hasHeader() ? 1 : 0);
            if (toEnd > 0) {
                fromStart = Math.max(0, fromStart);
            }
            int count = bbAdapter.getItemCount();
            if (fromStart < count && toEnd >= count) {
                toEnd = Math.max(fromStart, count - 1);
            }
            if (interceptAnalyse(fromStart, toEnd)) {
                return false;
            }
            // result unused; the report starts from the recorded location
            adjustStart(fromStart);
            toEnd = adjustEnd(toEnd);
            // With LimitRange, a counter below mStart starts the report at mStart.
            int recordStart = Math.max(mNeZhaLocationRecord.v, adjustStart(mNeZhaLocationRecord.v));
            // When toEnd equals recordStart, that single row is still reported.
            if (toEnd < recordStart) {
                return false;
            }

            int recordEnd = Math.max(toEnd, recordStart);
            Object list = null;
            // row positions to item positions
            int realStart = recordStart * rowCount;
            // Example: rowCount 2 and rows 1..3 give item indexes 2 to 7.
            int realEnd = (recordEnd * rowCount) + (rowCount - 1);
            list = generateList(realStart, realEnd, map);
            if (list != null) {
                Analyser tracker = Analytics.instance.tracker;
                map.put("list", list);
                result = true;
            }
            // Stored in rows, so rowCount must stay fixed between reports.
            mNeZhaLocationRecord.set(recordEnd + 1);
        }
        return result;
    }

    public void nezheListshow(PageInfo pageInfo) {
        // Without tag data the pass does nothing and its counter stays put.
        if (refreshListViewReference.get() == null
                || refreshListViewReference.get().getTag(R.id.pv_id) == null) {
            return;
        }
        Map map = pageInfo.getMap();
        boolean analyseIds = nezhaAnalyseIds(map);
        Map optionMap = mAdditionalList;
        if (optionMap != null) {
            map.putAll(optionMap);
        }
        if (map.get("router") == null || map.get("router") instanceof String
                && TextUtils.isEmpty((String) map.get("router"))) {
            PageInfoRecordCenter centerInstance = PageInfoRecordCenter.getInstance();
            PageInfo currentInfo = centerInstance.getCurrentPageInfo();
            map.put("router", currentInfo.router);
        }
        if (analyseIds) {
            Analytics.instance.dispatchEvent("list_show", map, null);
        }
    }

    /**
     * Copies each top-level member as a JsonElement; null yields an empty map.
     */
    public static Map<String, Object> transfer(JsonObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject != null) {
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                Object value = entry.getValue();
                String key = entry.getKey();
                map.put(key, value);
            }
        }
        return map;
    }

    public void reportListShow() {
        try {
            // Both passes use the current page's info; an exception in the first skips the second.
            analyseListShow(PageInfoRecordCenter.getInstance().getCurrentPageInfo());
            nezheListshow(PageInfoRecordCenter.getInstance().getCurrentPageInfo());
        } catch (Exception e) {
        }
    }

    /**
     * for override
     */
    public boolean interceptAnalyse(int start, int end) {
        // Returning true skips a pass with its counter unchanged.
        return false;
    }

    public int adjustStart(int start) {
        return start;
    }

    public int adjustEnd(int end) {
        return end;
    }

    /**
     * Limits reporting to rows mStart..mEnd, which are 0 until setRange is called.
     */
    public static class LimitRange extends PageTrackRecycleViewListener {
        public int mStart;
        public int mEnd;

        public LimitRange(PullToRefreshRecyclerView refreshListView) {
            super(refreshListView);
        }

        public LimitRange(PullToRefreshRecyclerView refreshListView, String token) {
            super(refreshListView, token);
        }

        public void setRange(int start, int end) {
            mStart = start;
            mEnd = end;
        }

        @Override
        public int adjustStart(int start) {
            // With range 5..20, 3 becomes 5 and 25 becomes 20.
            return Math.min(Math.max(start, mStart), mEnd);
        }

        @Override
        public int adjustEnd(int end) {
            return Math.min(Math.max(end, mStart), mEnd);
        }

        @Override
        public boolean interceptAnalyse(int start, int end) {
            // Skips when both ends lie before mStart: rows 0..3 with mStart 5 are skipped.
            return start < mStart && end < mStart;
        }
    }

    public void setRowCount(int rowCount) {
        // Read only by nezhaAnalyseIds when converting rows to item indexes.
        this.rowCount = rowCount;
    }

    /**
     * list_show之外追加
     */
    public void setAdditionalList(Map map) {
        // Kept by reference, so later edits to the map show up in later events.
        this.mAdditionalList = map;
    }
}
