/*
 * Connects page start and stop to a ViewPagerAnalyzer, reporting a tab start for the pager's
 * current item on page start and a tab end on page stop.
 */
package com.valsaro.minebex.analyse;

/**
 * viewpage的page切换统计
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ViewPageListener implements PageLifeCycleListener {

    // The runnables read the cachePageInfo field when they run, so onPageStart and onPageStop
    // store it first.
    public final Runnable mPageStart;
    public final Runnable mPageStop;

    public PageInfo cachePageInfo;

    public ViewPageListener(final ViewPagerAnalyzer viewPager) {
        mPageStart = new Runnable() {
            @Override
            public void run() {
                try {
                    // Errors in reporting are swallowed so they cannot break the page's lifecycle.
                    if (viewPager != null) {
                        viewPager.reportPageTagStart(viewPager.getCurrentItem(), cachePageInfo);
                    }
                } catch (Exception e) {
                }
            }
        };
        mPageStop = new Runnable() {
            @Override
            public void run() {
                try {
                    if (viewPager != null) {
                        viewPager.reportPageTagEnd(viewPager.getCurrentItem(), cachePageInfo);
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    @Override
    public void onPageStart(PageInfo cachePageInfo) {
        this.cachePageInfo = cachePageInfo;
        mPageStart.run();
    }

    @Override
    public void onPageStop(PageInfo cachePageInfo) {
        this.cachePageInfo = cachePageInfo;
        mPageStop.run();
    }
}
