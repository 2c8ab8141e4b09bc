/*
 * Reports the rows a pull-to-refresh RecyclerView shows as a "list_show" analytics event when the
 * page stops or when asked. The ids come from a BaseItemAdapter for the visible range, merged with
 * the range last reported for the same view. That last range lives in a LastRecord kept in a
 * static weak map keyed by the view object itself. Unlike the ListView version, it has no
 * intercept or adjust hooks and no router fallback, and exceptions from onPageStop reach the
 * caller.
 */
package com.valsaro.minebex.analyse;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import app.adapter.BaseItemAdapter;
import app.analyse.Analytics;

import android.support.v7.widget.LinearLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 监听page的start，stop事件，在stop的时候进行检测
 */
@Deprecated
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerListShowListener implements PageLifeCycleListener {

    public WeakReference<PullToRefreshRecyclerView> refreshListViewReference;

    public LastRecord mLocationRecord;

    // Keyed by the view instance, so every listener on one view shares one record, and the entry
    // goes once the view is collected.
    public static WeakHashMap<PullToRefreshRecyclerView, LastRecord> sLocationRecord = new WeakHashMap<>();

    public Map mAdditionalList;

    public void analyseListShow(PageInfo cachedPageInfo) {
        PullToRefreshRecyclerView pullToRefreshListView = refreshListViewReference.get();
        if (pullToRefreshListView == null) {
            return;
        }
        Map reportMap = cachedPageInfo.getMap();
        // Writes "ids", "recom_id" and "recom_ids" into reportMap and tells whether ids were
        // found.
        boolean res = analyseIds(reportMap);
        if (mAdditionalList != null) {
            reportMap.putAll(mAdditionalList);
        }

        if (res) {
            Analytics.instance.dispatchEvent("list_show", reportMap, null);
        }
    }


    public RecyclerListShowListener(PullToRefreshRecyclerView pullToRefreshListView) {
        refreshListViewReference = new WeakReference<>(pullToRefreshListView);
        if (sLocationRecord.get(pullToRefreshListView) == null) {
            sLocationRecord.put(pullToRefreshListView, new LastRecord());
        }
        mLocationRecord = sLocationRecord.get(pullToRefreshListView);// 用于存储当前位置信息
    }

    private boolean analyseIds(Map pageReference) {
        // Needs the view still reachable; analyseListShow checks it first.
        RecyclerView recyclerView = refreshListViewReference.get().getRefreshableView();
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }

        if (recyclerView.getAdapter() instanceof BaseItemAdapter) {
            BaseItemAdapter adapter = (BaseItemAdapter) recyclerView.getAdapter();
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            // 有头部时位置要减去头部
            int LLP = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() - (adapter.hasHeader() ? 1 : 0);

            int FFP = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() - (adapter.hasHeader() ? 1 : 0);
            if (LLP >= 0) {
                FFP = Math.max(0, FFP);
            }

            String result = "";
            String recomresult = "";
            // The branches merge the new range with the last one exactly as in the ListView
            // listener: a scroll down reports from the old first row, and a scroll up that stays
            // within the old range reports up to the old last row.
            if (mLocationRecord.lastVisible == LLP && mLocationRecord.firstVisible == FFP) {// 没有划屏,第一次入口,返回当前屏
                result = adapter.joinIds(FFP, LLP);
                recomresult = adapter.joinRecomIds(FFP, LLP);
            } else {
                if (FFP > mLocationRecord.firstVisible) {// 向下滑屏.第二屏
                    result = adapter.joinIds(mLocationRecord.firstVisible, LLP);
                    recomresult = adapter.joinRecomIds(mLocationRecord.firstVisible, LLP);
                } else {
                    if (LLP <= mLocationRecord.lastVisible) {// 向上划屏
                        result = adapter.joinIds(FFP, mLocationRecord.lastVisible);
                        recomresult = adapter.joinRecomIds(FFP, mLocationRecord.lastVisible);
                    } else {
                        result = adapter.joinIds(FFP, LLP);
                        recomresult = adapter.joinRecomIds(FFP, LLP);
                    }
                }
            }

            // Stored so the next report can tell which way the list moved.
            mLocationRecord.lastVisible = LLP;
            mLocationRecord.firstVisible = FFP;

            boolean res;
            if (!TextUtils.isEmpty(result)) {
                pageReference.put("ids", result);
                res = true;
            } else {
                res = false;
            }
            if (!TextUtils.isEmpty(recomresult)) {
                try {// 取第一个为外层的recom_id
                    // Takes the first entry as recom_id; an all-comma string gives an empty array
                    // and the catch skips it.
                    pageReference.put("recom_id", recomresult.split(",")[0]);
                } catch (Exception e) {
                }
                pageReference.put("recom_ids", recomresult);
            }
            return res;
        }
        return false;
    }

    @Override
    public void onPageStart(PageInfo cachePageInfo) {

    }

    @Override
    public void onPageStop(PageInfo cachePageInfo) {
        // Not wrapped in try, so adapter or cast failures propagate into the page's lifecycle
        // call.
        analyseListShow(cachePageInfo);
    }

    /**
     * 需要重新报展示数据的时候调用这个
     */
    public void reportListShow() {
        analyseListShow(PageInfoRecordCenter.getInstance().getCurrentPageInfo());
    }

    public void setAdditionalList(Map map) {
        mAdditionalList = map;
    }
}
