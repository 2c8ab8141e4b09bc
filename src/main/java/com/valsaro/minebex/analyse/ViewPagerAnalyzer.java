/*
 * Extends a ViewPager so that tab changes send "page_tab_start" and "page_tab_end" analytics
 * events. The caller's page change listener is replaced by internalListener, which forwards every
 * callback and also reports on each selection. setAdapter reports index 0 unless told to wait.
 * mLastIndex and mLastIndexMap keep the last start event, from which the next end event computes
 * its duration and the next start reads source_tab. Because of this, an end must be reported
 * before the following start overwrites that map.
 */
package com.valsaro.minebex.analyse;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import app.analyse.Analytics;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ViewPagerAnalyzer extends HackyViewPager {

    /**
     * When true, setAdapter skips the first report for index 0.
     */
    public boolean isThisViewPageAdapterBeforePageReady;

    /**
     * Blocks only analyseTab; direct calls to reportPageTagStart/End, as from ViewPageListener,
     * still report.
     */
    public boolean disableAnalyseTab = false;

    public void disableAnalyseTab(boolean disable) {
        disableAnalyseTab = disable;
    }

    public void setThisViewPageAdapterBeforePageReady(boolean thisViewPageAdapterBeforePageReady) {
        isThisViewPageAdapterBeforePageReady = thisViewPageAdapterBeforePageReady;
    }

    public ViewPagerAnalyzer(Context context) {
        super(context);
        setTag("view_Pager");
    }

    public ViewPagerAnalyzer(Context context, AttributeSet attr) {
        super(context, attr);
        setTag("view_Pager");
    }

    // 用于对象标注
    public Object pageBelong;

    public void setPageBelong(Object object) {
        pageBelong = object;
    }

    /**
     * Created without a Looper argument, so it posts to the thread that built the view.
     */
    public Handler mHandler = new Handler();

    @Override
    public void draw(Canvas canvas) {
        try {
            // A StackOverflowError while drawing is caught and a redraw is retried 5 ms later
            // instead of crashing.
            super.draw(canvas);
        } catch (StackOverflowError e) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 5);
        }
    }

    public OnPageChangeListener onPageChangeListener;

    @Override
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        // Registers internalListener with the base pager so selections are seen here; the caller's
        // listener only receives forwarded callbacks.
        super.setOnPageChangeListener(internalListener);
    }

    public OnPageChangeListener internalListener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
            // Tab reporting needs an adapter for titles and fragments.
            if (getAdapter() != null) {
                analyseTab(position);
            }
        }
    };

    public void reportPageTagEnd(int index, PageInfo cachePageInfo) {
        // An index outside the current adapter count sends nothing. Example: a tab started at 1000
        // ms and ended at 4500 ms reports tp 3500. A second call with no start in between resends
        // the same map with a larger tp.
        if (mLastIndex >= 0 && mLastIndex < getAdapter().getCount()) {
            if (mLastIndexMap != null) {
                long currentTimeStamp = System.currentTimeMillis();
                // The cast relies on "start_timestamp" being a Long; mAdditionalMap is merged
                // after it in reportPageTagStart, so an entry with that key replaces it.
                long times = currentTimeStamp - (Long) mLastIndexMap.get("start_timestamp");
                mLastIndexMap.put("tp", times);
                Analytics.instance.dispatchEvent("page_tab_end", mLastIndexMap, null);
            }
        }
    }

    public void reportPageTagStart(int index, PageInfo cachedPageInfo) {
        // tab_start
        Map<String, Object> tabReference = new HashMap<String, Object>();
        // With no fragment for the index nothing is sent, and mLastIndex and mLastIndexMap keep
        // the previous tab.
        Fragment fragment = getFragment(index, true);
        if (fragment == null) {
            return;
        }
        // A null page title becomes the string "null".
        String title = String.valueOf(getAdapter().getPageTitle(index));
        tabReference.put("tab", title);
        // Static, so it holds the last title started by any pager.
        sTab = title;
        // Falls back from the fragment's page info to the current page's info.
        if (cachedPageInfo == null) {
            cachedPageInfo = PageInfoCenter.instance.getPageInfo(fragment);
            if (cachedPageInfo == null) {
                cachedPageInfo = PageInfoRecordCenter.getInstance().getCurrentPageInfo();
            }
        }
        if (cachedPageInfo != null) {
            cachedPageInfo.ids.put("tab", title);
        }
        tabReference.put("start_timestamp", System.currentTimeMillis());
        PageInfo currentPageInfo = PageInfoRecordCenter.getInstance().getCurrentPageInfo();
        if (currentPageInfo != null && currentPageInfo.isPage()) {
            currentPageInfo.ids.put("tab", title);
            tabReference.put("router", currentPageInfo.router);// 报路由地址
            MineBexAnalyzer.putSourcePageInfo(PageInfoRecordCenter.getInstance().getSourcePage(currentPageInfo), tabReference);
        }
        // Read before mLastIndexMap is replaced below, so source_tab is the tab shown before this
        // one.
        if (mLastIndexMap != null) {
            tabReference.put("source_tab", mLastIndexMap.get("tab"));
        }
        if (mAdditionalMap != null) {
            tabReference.putAll(mAdditionalMap);
        }
        Analytics.instance.dispatchEvent("page_tab_start", tabReference, null);
        // Kept so the next end event can add tp to this map and resend it.
        mLastIndexMap = (HashMap<String, Object>) tabReference;
        mLastIndex = index;
    }

    /**
     * mLastIndexMap starts null, so the first end call sends nothing.
     */
    public int mLastIndex = 0;
    public HashMap<String, Object> mLastIndexMap;

    public static String sTab;

    private void analyseTab(int index) {
        if (disableAnalyseTab) return;
        try {
            // The end call must come first, since the start call replaces the map it reports.
            reportPageTagEnd(index, null);

            reportPageTagStart(index, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map mAdditionalMap;

    public void setAdditionMap(Map additionMap) {
        mAdditionalMap = additionMap;
    }

    private Fragment getFragment(int index, boolean force) {
        Fragment fragment = null;
        PagerAdapter adapter = null;
        try {
            adapter = getAdapter();
            if (adapter == null) {
                return null;
            } else if (adapter instanceof FragmentPagerAdapter) {
                // Reads the adapter's private FragmentManager by reflection; any failure falls
                // into the catch and returns null.
                Field fragmentManagerField = FragmentPagerAdapter.class.getDeclaredField("mFragmentManager");
                fragmentManagerField.setAccessible(true);
                FragmentManager mFragmentManager = (FragmentManager) fragmentManagerField.get(adapter);
                if (mFragmentManager != null) {
                    // Looks up the fragment by the tag this name builds, for example
                    // "android:switcher:7:2" for view id 7 and index 2.
                    String name = makeFragmentName(getId(), index);
                    fragment = mFragmentManager.findFragmentByTag(name);
                }
            } else if (adapter instanceof FragmentStatePagerAdapter) {
                fragment = (Fragment) ((FragmentStatePagerAdapter) adapter).instantiateItem(this, index);
            }
            if (force && fragment == null && adapter instanceof FragmentPagerAdapter) {
                // Only when forced and only for FragmentPagerAdapter does it fall back to the
                // adapter's own getItem.
                fragment = ((FragmentPagerAdapter) adapter).getItem(index);
            }
            return fragment;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the appropriate Fragment for the given position for a FragmentPagerAdapter.
     * This value may be <code>null</code> if a previous lifecycle method removed the
     * fragment or it was never created.
     *
     * @param viewId id of the view pager showing the fragments in this group
     * @param index  index of the fragment in the group
     * @return a fragment corresponding to the given position or <code>null</code>
     */
    private String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    public Fragment getCurrentFragment() {
        // Not forced, so it returns null when no fragment with the matching tag is found.
        return getFragment(getCurrentItem(), false);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Reports the first tab, index 0, as soon as an adapter is set.
        if (!isThisViewPageAdapterBeforePageReady) {
            analyseTab(0);
        }
    }

}
