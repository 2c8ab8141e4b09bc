/*
 * Reports the list items a user saw as a list_show analytics event, either when the owning page
 * stops or when reportListShow is called. analyseListShow has analyseIds put the visible item and
 * recommendation ids into the page's info map. It then merges extra entries and fills a missing
 * router from the current page. It dispatches only if ids were found. Visible ranges live in a
 * static weak map keyed by list view, so all listeners on one view share one record.
 */
package com.valsaro.minebex.analyse;

import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.analyse.Analytics;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.analyse.superclass.AnalyseAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ListShowListener implements PageLifeCycleListener {
    /**
     * Keys are held weakly, so a view's LastRecord is dropped once the view is collected.
     */
    public static WeakHashMap<AutoLoadMoreListView, LastRecord> sLocationRecord = new WeakHashMap<>();
    public WeakReference<AutoLoadMoreListView> refreshListViewReference;
    public Map mAdditionalList;
    public LastRecord mLocationRecord;

    public ListShowListener(AutoLoadMoreListView refreshListView) {
        refreshListViewReference = new WeakReference<>(refreshListView);
        // Only the first listener built for a view creates its record; later listeners reuse it.
        if (sLocationRecord.get(refreshListView) == null) {
            sLocationRecord.put(refreshListView, new LastRecord());
        }
        mLocationRecord = sLocationRecord.get(refreshListView);
    }

    /**
     * Precondition: the referenced view must still exist, which analyseListShow checks first.
     * Returns true only when the unwrapped adapter is an AnalyseAdapter and gives non-empty ids.
     * Returns false when the list has no adapter.
     */
    public boolean analyseIds(Map pageInfoMap) {
        ListView listView = refreshListViewReference.get().getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return false;
        }
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }

        boolean update = false;

        if (adapter instanceof AnalyseAdapter) {
            AnalyseAdapter minebexAdapter = (AnalyseAdapter) adapter;
            int last_v = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
            int first_v = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();

            // Subtracting the header count gives adapter positions, and a visible header makes
            // first negative. With 2 headers, list rows 1..12 become -1..10. The first position is
            // then raised to 0.
            if (last_v >= 0) {
                first_v = Math.max(0, first_v);
            }
            int docount = minebexAdapter.getCount();
            update = true;
            // Footer rows can push last past the adapter: with 8 items, 0..10 becomes 0..7.
            if (first_v < docount && last_v >= docount) {
                last_v = Math.max(first_v, docount - 1);
            }
            String ids = null;
            String recom = null;
            // The reported range is chosen against the stored one. An unchanged range is reported
            // again. Scrolling down reports from the old first, so stored 0..5 and now 3..9 gives
            // 0..9 and rows scrolled past are included. Scrolling up reports from the new first to
            // the old last. Anything else reports from the smaller first to the new last.
            if (mLocationRecord.lastVisible == last_v && mLocationRecord.firstVisible == first_v) {
                ids = minebexAdapter.getAnalyseIds(first_v, last_v);
                recom = minebexAdapter.getAnalyseRecomIds(first_v, last_v);
            } else if (first_v > mLocationRecord.firstVisible && last_v > mLocationRecord.lastVisible) {
                ids = minebexAdapter.getAnalyseIds(mLocationRecord.firstVisible, last_v);
                recom = minebexAdapter.getAnalyseRecomIds(mLocationRecord.firstVisible, last_v);
            } else {
                if (first_v <= mLocationRecord.firstVisible && last_v <= mLocationRecord.lastVisible) {
                    ids = minebexAdapter.getAnalyseIds(first_v, mLocationRecord.lastVisible);
                    recom = minebexAdapter.getAnalyseRecomIds(first_v, mLocationRecord.lastVisible);
                } else {
                    ids = minebexAdapter.getAnalyseIds(Math.min(first_v, mLocationRecord.firstVisible), last_v);
                    recom = minebexAdapter.getAnalyseRecomIds(Math.min(first_v, mLocationRecord.firstVisible), last_v);
                }
            }
            // The record is updated even when no ids result, so the next report compares against
            // this range.
            mLocationRecord.lastVisible = last_v;
            mLocationRecord.firstVisible = first_v;
            if (!TextUtils.isEmpty(ids)) {
                pageInfoMap.put("ids", ids);
            } else {
                update = false;
            }
            if (!TextUtils.isEmpty(recom)) {
                try {
                    // A recom string of only commas splits to an empty array. The catch then skips
                    // recom_id, but recom_ids is still set.
                    String recom_id = recom.split(",")[0];
                    pageInfoMap.put("recom_id", recom_id);
                } catch (Exception e) {
                }
                pageInfoMap.put("recom_ids", recom);
            }
        }

        return update;
    }

    public void analyseListShow(PageInfo pageInfo) {
        if (refreshListViewReference.get() == null) {
            return;
        }
        Map pageInfoMap = pageInfo.getMap();


        boolean ret = analyseIds(pageInfoMap);

        // Extra entries go in after the ids, so they override any keys with the same name.
        if (mAdditionalList != null) {
            pageInfoMap.putAll(mAdditionalList);
        }

        if (null == pageInfoMap.get("router") ||
                (pageInfoMap.get("router") instanceof String && TextUtils.isEmpty((String)pageInfoMap.get("router")))){
            // 没有 router 时取当前页面的 router
            String router = PageInfoRecordCenter.getInstance().getCurrentPageInfo().router;
            pageInfoMap.put("router", router);
        }

        if (ret) Analytics.instance.dispatchEvent("list_show", pageInfoMap, null);
    }

    @Override
    public void onPageStart(PageInfo pageInfo) {
    }

    @Override
    public void onPageStop(PageInfo pageInfo) {
        analyseListShow(pageInfo);
    }

    public void reportListShow() {
        analyseListShow(PageInfoRecordCenter.getInstance().getCurrentPageInfo());
    }

    public void setAdditionalList(Map map) {
        mAdditionalList = map;
    }
}
