/*
 * Reports, as "list_show" events, the ListView rows that came into view since the last report,
 * skipping rows before a recorded position. Counters and item-to-track-data maps sit in static
 * WeakHashMaps keyed by view and then by token, so listeners for the same view and token share one
 * counter. On page stop, analyseIds asks the AnalyseAdapter for ids from that counter to the last
 * visible row. Then nezhaAnalyseIds builds a list from the map tagged on the view under
 * R.id.pv_id, using its own counter. Each pass fills the page map, merges extras and a router, and
 * dispatches only when it produced a list.
 */
package com.valsaro.minebex.analyse;

import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.analyse.Analyser;
import app.analyse.Analytics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsaro.minebex.analyse.superclass.AnalyseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PageTrackListShowListener implements PageLifeCycleListener {
    /**
     * Token used by the one-argument constructor; every listener built for a view without a token
     * shares the same counter and item map.
     */
    public static final String defaultToken = "one";
    /**
     * Outer key is the list view, held weakly so entries vanish once the view is collected; inner
     * key is the token; the value is the shared next-unreported-row counter.
     */
    public static WeakHashMap<Object, HashMap<Object, MyInteger>> sLocationRecord;
    /**
     * Same view-then-token layout as sLocationRecord, holding the item-to-track-data maps that
     * recordPage fills.
     */
    public static WeakHashMap<Object, HashMap<Object, HashMap>> sItem2PageTrackMapRecord;
    /**
     * The same object as the entry in sLocationRecord, so advancing it here moves the counter for
     * every listener on this view and token.
     */
    public MyInteger mLocationRecord;
    /**
     * Counter for the tag-based pass; it is a new object per listener, so unlike mLocationRecord
     * it is not shared.
     */
    public MyInteger mNeZhaLocationRecord;
    public HashMap<Object, Object> mItem2PageTrackMap;
    /**
     * Weak so the listener does not keep the view alive; analyseListShow and nezheListshow return
     * early once it is cleared.
     */
    public WeakReference<PullToRefreshListView> refreshListViewReference;
    /**
     * Items per row, used only by nezhaAnalyseIds to turn row positions into indexes over the
     * tagged ids.
     */
    public int rowCount = 1;
    /**
     * Merged into the event map after the ids are computed, so its keys override same-named keys
     * from the page map and the tag data.
     */
    public Map mAdditionalList;

    static {
        sLocationRecord = new WeakHashMap<>();
        sItem2PageTrackMapRecord = new WeakHashMap<>();
    }

    public PageTrackListShowListener(PullToRefreshListView refreshListView) {
        this(refreshListView, defaultToken);
    }

    /**
     * Creates the per-view and per-token entries only when absent, so a second listener on the
     * same view and token resumes from where the first stopped.
     */
    public PageTrackListShowListener(PullToRefreshListView refreshListView, String token) {
        refreshListViewReference = new WeakReference<>(refreshListView);
        if (sLocationRecord.get(refreshListView) == null) {
            sLocationRecord.put(refreshListView, new HashMap<Object, MyInteger>());
        }
        if (sLocationRecord.get(refreshListView).get(token) == null) {
            // 0就是第一个item，因为当前如果是4，表示index为3的post已列表报告过
            sLocationRecord.get(refreshListView).put(token, new MyInteger(0));
        }
        mLocationRecord = sLocationRecord.get(refreshListView).get(token);
        // Starts from the shared counter's current value but advances on its own afterwards.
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
        // Runs the adapter pass before the tag pass; any exception is swallowed, and one thrown in
        // the first pass skips the second.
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
     * With clear, both counters return to 0 so the whole list can be reported again, and the
     * shared map is emptied for all listeners on this view and token. Each item in list is then
     * mapped to data, replacing any earlier value; a null list throws.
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
        // The view is dereferenced without a null check, so callers must first confirm it is still
        // alive, as analyseListShow does.
        ListView listView = refreshListViewReference.get().getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return false;
        }
        // Header or footer views wrap the real adapter; unwrap it so the AnalyseAdapter check can
        // match.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof AnalyseAdapter) {
            AnalyseAdapter bbAdapter = (AnalyseAdapter) adapter;
            boolean tutu = false;
            // Subtracting the header count makes 0 the first data row: with one header and list
            // positions 0..5 visible, firstIndex becomes -1 and lastIndex 4.
            int lastIndex = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
            int firstIndex = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            // If lastIndex is 0 or less, firstIndex is left as is and may stay negative.
            if (lastIndex > 0) {
                firstIndex = Math.max(0, firstIndex);
            }
            int count = bbAdapter.getCount();
            // A visible footer lies past the data; with count 10 and lastIndex 11, lastIndex is
            // pulled back to 9.
            if (firstIndex < count && lastIndex >= count) {
                lastIndex = Math.max(firstIndex, count - 1);
            }
            // A skipped report leaves the counter unchanged.
            if (interceptAnalyse(firstIndex, lastIndex)) {
                return false;
            }
            // result unused; the report starts from the recorded location
            adjustStart(firstIndex);
            lastIndex = adjustEnd(lastIndex);
            // For the base class this is the counter itself; LimitRange can raise it to mStart.
            int oldRecordLocation = adjustStart(mLocationRecord.v);
            // Example: counter 8 and last visible row 5 returns false and leaves the counter at 8;
            // if lastIndex equals the counter, that single row is still reported.
            if (lastIndex < oldRecordLocation || lastIndex < mLocationRecord.v) {
                return false;
            }
            // Past the check above, lastIndex is at least oldRecordLocation, so this is lastIndex.
            int newRecordLocation = Math.max(lastIndex, oldRecordLocation);
            Object list = bbAdapter.getAnalysePagedIds(oldRecordLocation, newRecordLocation,
                    mItem2PageTrackMap);
            if (list != null) {
                Analyser tracker = Analytics.instance.tracker;
                map.put("list", list);
                tutu = true;
            }
            // Advances even when the adapter returned null, so those rows are not tried again:
            // reporting rows 0..4 sets the counter to 5.
            mLocationRecord.set(newRecordLocation + 1);
            return tutu;
        }
        return false;
    }

    /**
     * Writes into the map returned by pageInfo, then adds extras and the router even when no ids
     * were found, but dispatches only if analyseIds returned true.
     */
    public void analyseListShow(PageInfo pageInfo) {
        // 已经没有了
        if (refreshListViewReference.get() == null) {
            return;
        }
        Map map = pageInfo.getMap();
        boolean analyseIds = analyseIds(map);
        Map optionMap = mAdditionalList;
        if (optionMap != null) {
            map.putAll(optionMap);
        }
        // Because && binds tighter than ||, this fills router when it is missing or an empty
        // string, taking it from the page PageInfoRecordCenter reports as current.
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
     * Returns null for a negative or reversed range and an empty list when no tag data exists.
     * Otherwise it walks the tagged map in its iteration order, giving ids one running index
     * across all entries. Each entry yields one map whose "ids" holds the comma-terminated ids
     * with index in start..end, and that string may be empty.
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
                    // Only the first entry's JSON members are copied into the event map, with
                    // values still as JsonElement.
                    map.putAll(transfer(pageTrackData));
                    optionPut = true;
                }
                StringBuilder builder = new StringBuilder();
                for (String id : ids) {
                    // 排除标志位
                    if (!"accounting_position".equals(id) && index >= start) {
                        if (index > end) {
                            // Breaks only the inner loop without advancing index, so every later
                            // entry adds an empty "ids".
                            break;
                        }
                        builder.append(id).append(",");
                    }
                    index++;
                }
                Map plainMap = new HashMap();
                plainMap.put("ids", builder.toString());
                // Each tagged JsonObject must hold "page_track_data"; if it is absent, get returns
                // null and this line throws.
                plainMap.put("track_data", pageTrackData.get("page_track_data").getAsString());
                objList.add(plainMap);
            }
            return objList;
        }
        return null;
    }

    /**
     * Same visible-range steps as analyseIds, but it keeps its own counter and builds the list
     * from the view tag through generateList.
     */
    public boolean nezhaAnalyseIds(Map map) {
        ListView listView = refreshListViewReference.get().getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return false;
        }
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof AnalyseAdapter) {
            AnalyseAdapter bbAdapter = (AnalyseAdapter) adapter;
            boolean tutu = false;
            int toEnd = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
            int fromStart = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            if (toEnd > 0) {
                fromStart = Math.max(0, fromStart);
            }
            int count = bbAdapter.getCount();
            if (fromStart < count && toEnd >= count) {
                toEnd = Math.max(fromStart, count - 1);
            }
            if (interceptAnalyse(fromStart, toEnd)) {
                return false;
            }
            // result unused; the report starts from the recorded location
            adjustStart(fromStart);
            toEnd = adjustEnd(toEnd);
            int recordStart = adjustStart(mNeZhaLocationRecord.v);
            // Like analyseIds, this returns early only when every position up to toEnd was already
            // reported.
            if (toEnd < recordStart || toEnd < mNeZhaLocationRecord.v) {
                return false;
            }
            int recordEnd = Math.max(toEnd, recordStart);
            Object list = null;
            // row positions to item positions
            int realStart = recordStart * rowCount;
            // Example: rowCount 3 and rows 2..4 give item indexes 6 to 14, since 4 * 3 + 2 = 14.
            int realEnd = (recordEnd * rowCount) + (rowCount - 1);
            list = generateList(realStart, realEnd, map);
            if (list != null) {
                Analyser tracker = Analytics.instance.tracker;
                map.put("list", list);
                tutu = true;
            }
            // Stored in rows, not items, so it must be multiplied by rowCount again on the next
            // call.
            mNeZhaLocationRecord.set(recordEnd + 1);
            return tutu;
        }
        return false;
    }

    public void nezheListshow(PageInfo pageInfo) {
        // With no tag data set, the pass is skipped entirely and its counter does not move.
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
     * Copies each top-level member, keeping values as JsonElement; a null object yields an empty
     * map.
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

    /**
     * Runs only the adapter pass, for the page PageInfoRecordCenter reports as current.
     */
    public void reportListShow() {
        try {
            analyseListShow(PageInfoRecordCenter.getInstance().getCurrentPageInfo());
        } catch (Exception e) {
        }
    }

    /**
     * for override
     */
    public boolean interceptAnalyse(int start, int end) {
        // Returning true stops a pass before its counter moves.
        return false;
    }

    public int adjustStart(int start) {
        return start;
    }

    public int adjustEnd(int end) {
        return end;
    }

    /**
     * Restricts reporting to rows mStart..mEnd; both are 0 until setRange is called.
     */
    public static class LimitRange extends PageTrackListShowListener {
        public int mStart;
        public int mEnd;

        public LimitRange(PullToRefreshListView refreshListView) {
            super(refreshListView);
        }

        public LimitRange(PullToRefreshListView refreshListView, String token) {
            super(refreshListView, token);
        }

        public void setRange(int start, int end) {
            mStart = start;
            mEnd = end;
        }

        @Override
        public int adjustStart(int start) {
            // Clamps into mStart..mEnd: with range 5..20, 3 becomes 5, 25 becomes 20 and 10 stays
            // 10.
            return Math.min(Math.max(start, mStart), mEnd);
        }

        @Override
        public int adjustEnd(int end) {
            return Math.min(Math.max(end, mStart), mEnd);
        }

        @Override
        public boolean interceptAnalyse(int start, int end) {
            // Skips only when the whole visible range lies before mStart: with mStart 5, rows 0..3
            // are skipped, while rows 2..7 are reported from row 5.
            return start < mStart && end < mStart;
        }
    }

    public void setRowCount(int rowCount) {
        // Only nezhaAnalyseIds reads this; set it before a report, because the stored counter is
        // kept in rows.
        this.rowCount = rowCount;
    }

    /**
     * list_show之外追加
     */
    public void setAdditionalList(Map map) {
        // Kept by reference, so later changes to the map appear in later events.
        this.mAdditionalList = map;
    }
}
