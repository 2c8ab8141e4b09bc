/*
 * On page stop, or when asked, reads which rows of a pull-to-refresh ListView are visible and
 * fetches their ids from the adapter when it is an AnalyseAdapter. It then sends a "list_show"
 * analytics event with those ids and the page's report map. The range reported is merged with the
 * range recorded at the last report. That record is a LastRecord shared through a static weak map
 * keyed by the view's hash code plus a token, so listeners built for the same view and token share
 * it. Subclasses can shift the range through adjustStart/adjustEnd or skip a report through
 * interceptAnalyse.
 */
package com.valsaro.minebex.analyse;

import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.analyse.Analytics;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsaro.minebex.analyse.superclass.AnalyseAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 监听page的start，stop事件，在stop的时候进行检测
 */
@Deprecated
@SuppressWarnings({"rawtypes", "unchecked"})
public class PullToRefreshListShowListener implements PageLifeCycleListener {

    // Held weakly so the listener does not keep the view alive; analyseListShow stops early once
    // it is cleared.
    public WeakReference<PullToRefreshListView> refreshListViewReference;

    public LastRecord mLocationRecord;

    // Shared by all instances: two listeners built for the same view hash and token get the same
    // LastRecord, so each continues from the range the other last reported.
    public static WeakHashMap<Object, LastRecord> sLocationRecord = new WeakHashMap<>();

    // Keeps this listener's map key strongly reachable so the entry survives while the listener lives.
    private final String mRecordKey;

    // Merged into the report after ids are computed, so its entries override keys such as "ids" or
    // "recom_id" of the same name.
    public Map mAdditionalList;

    // 当listview的相关属性不那么固定的时候，可以用这个token值进行tag区别
    public static final String defaultToken = "one";

    public void analyseListShow(PageInfo cachedPageInfo) {
        PullToRefreshListView pullToRefreshListView = refreshListViewReference.get();
        if (pullToRefreshListView == null) {
            return;
        }
        Map reportMap = cachedPageInfo.getMap();
        // Fills "ids", "recom_id" and "recom_ids" into reportMap and tells whether any ids were
        // found.
        boolean res = analyseIds(reportMap);
        if (mAdditionalList != null) {
            reportMap.putAll(mAdditionalList);
        }

        // The router falls back to the current page's router when it is missing or an empty
        // string; a non-String value is kept as is.
        if (reportMap.get("router") == null ||
                (reportMap.get("router") instanceof String && TextUtils.isEmpty((String)reportMap.get
                        ("router")))) {
            reportMap.put("router", PageInfoRecordCenter.getInstance().getCurrentPageInfo().router);
        }

        // Only a non-empty ids result sends the event, though the additional entries and router
        // are still written into the map.
        if (res) {
            Analytics.instance.dispatchEvent("list_show", reportMap, null);
        }
    }


    public PullToRefreshListShowListener(PullToRefreshListView pullToRefreshListView) {
        this(pullToRefreshListView, defaultToken);
    }

    public PullToRefreshListShowListener(PullToRefreshListView pullToRefreshListView, String token) {
        refreshListViewReference = new WeakReference<>(pullToRefreshListView);
        // With a hash code of 12345 and the default token the key is "12345one"; a different token
        // gives the same view its own record.
        mRecordKey = pullToRefreshListView.hashCode() + token;
        if (sLocationRecord.get(mRecordKey) == null) {
            sLocationRecord.put(mRecordKey, new LastRecord());
        }
        mLocationRecord = sLocationRecord.get(mRecordKey);// 用于存储当前位置信息
    }

    public boolean analyseIds(Map pageReference) {
        // Needs the view still reachable; analyseListShow checks this before calling.
        ListView lv = refreshListViewReference.get().getRefreshableView();
        ListAdapter la = lv.getAdapter();
        if (la == null) {
            return false;
        }

        if (la instanceof HeaderViewListAdapter) {
            // Unwraps the header/footer wrapper so the AnalyseAdapter check below sees the real
            // adapter.
            la = ((HeaderViewListAdapter) la).getWrappedAdapter();
        }
        if (la instanceof AnalyseAdapter) {
            AnalyseAdapter adapter = (AnalyseAdapter) la;
            // Positions become adapter positions. With 2 headers and rows 1 to 6 visible, FFP is
            // -1 and LLP 4, so FFP clamps to 0. When LLP is below 0, FFP is left as is.
            int LLP = lv.getLastVisiblePosition() - lv.getHeaderViewsCount();
            int FFP = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();
            if (LLP >= 0) {
                FFP = Math.max(0, FFP);
            }
            // sub 上拉加载底部出现焦点时不报其他任何东西
            if (FFP < adapter.getCount() && LLP >= adapter.getCount()) {
                // Example: with 10 items and a load-more footer as the last visible row, LLP is 10
                // and is pulled back to 9, or to FFP if that is larger.
                LLP = Math.max(FFP, adapter.getCount() - 1);
            }
            // Checked before adjustStart/adjustEnd, so it sees the unadjusted range.
            if (interceptAnalyse(FFP, LLP)) {
                return false;
            }
            FFP = adjustStart(FFP);
            LLP = adjustEnd(LLP);
            String result = "";
            String recomresult = "";
            // Example of the branches, given a last range of 0 to 4: a new range of 3 to 8 is a
            // scroll down and reports 0 to 8. From a last range of 5 to 9, a new range of 2 to 7
            // reports 2 to 9. A range that grew at both ends reports only the current range.
            if (mLocationRecord.lastVisible == LLP && mLocationRecord.firstVisible == FFP) {// 没有划屏,第一次入口,返回当前屏
                result = adapter.getAnalyseIds(FFP, LLP);
                recomresult = adapter.getAnalyseRecomIds(FFP, LLP);
            } else {
                if (FFP > mLocationRecord.firstVisible) {// 向下滑屏.第二屏
                    result = adapter.getAnalyseIds(mLocationRecord.firstVisible, LLP);
                    recomresult = adapter.getAnalyseRecomIds(mLocationRecord.firstVisible, LLP);
                } else {
                    if (LLP <= mLocationRecord.lastVisible) {// 向上划屏
                        result = adapter.getAnalyseIds(FFP, mLocationRecord.lastVisible);
                        recomresult = adapter.getAnalyseRecomIds(FFP, mLocationRecord.lastVisible);
                    } else {
                        result = adapter.getAnalyseIds(FFP, LLP);
                        recomresult = adapter.getAnalyseRecomIds(FFP, LLP);
                    }
                }
            }

            // The adjusted range is stored, so the next comparison uses adjusted values.
            mLocationRecord.lastVisible = LLP;
            mLocationRecord.firstVisible = FFP;

            // The result depends on ids alone; recom ids are added when present but never make it
            // true.
            boolean res = true;
            if (!TextUtils.isEmpty(result)) {
                pageReference.put("ids", result);
            } else {
                res = false;
            }
            if (!TextUtils.isEmpty(recomresult)) {
                try {// 取第一个为外层的recom_id
                    // The first comma-separated entry becomes recom_id. A string of only commas
                    // splits to an empty array, so the catch skips recom_id while recom_ids is
                    // still set.
                    pageReference.put("recom_id", recomresult.split(",")[0]);
                } catch (Exception e) {
                }
                pageReference.put("recom_ids", recomresult);
            }
            return res;
        }
        return false;
    }

    // Returns its input unchanged unless a subclass overrides it.
    public int adjustEnd(int endPosition) {// 区分头尾的时候可以进行相关调整，防止出现多计算
        return endPosition;
    }

    public int adjustStart(int startPosition) {
        return startPosition;
    }

    // 拦截不必报数据的区域
    public boolean interceptAnalyse(int visibleFirstPosition, int visibleLastPosition) {
        // Returning true makes analyseIds return false, so nothing is sent and the last range is
        // not updated.
        return false;
    }

    // Nothing is done on start; all reporting happens at stop.
    @Override
    public void onPageStart(PageInfo cachePageInfo) {

    }

    @Override
    public void onPageStop(PageInfo cachePageInfo) {
        // Exceptions are swallowed so a failed report cannot break the page's stop handling.
        try {
            analyseListShow(cachePageInfo);
        } catch (Exception ignored) {
        }
    }

    /**
     * 需要重新报展示数据的时候调用这个
     */
    public void reportListShow() {
        try {
            // Uses the current page's info rather than one cached at a lifecycle call.
            analyseListShow(PageInfoRecordCenter.getInstance().getCurrentPageInfo());
        } catch (Exception ignored) {
        }
    }

    public void setAdditionalList(Map map) {
        // Stored by reference, so later changes to the caller's map show up in later reports.
        mAdditionalList = map;
    }
}
