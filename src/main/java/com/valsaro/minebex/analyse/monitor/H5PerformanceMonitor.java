/*
 * Tracks web pages by URL: load time, network traffic, heap growth, visible time, skipped frames,
 * errors, resource cache hits and the last URL. Callers register a page with pageStart, update it
 * while it is shown, and bracket backgrounding with pagePause and pageResume. report then
 * dispatches one event per page and clears all state. Calls for a URL that was never started
 * change no page data. Skipped frame time arrives through skipRecord into one counter shared by
 * all pages; pause folds that counter into the paused page, and start, pause, resume and report
 * reset it.
 */
package com.valsaro.minebex.analyse.monitor;

import android.support.v4.util.ArrayMap;

import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import app.analyse.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控H5页面性能
 */

public class H5PerformanceMonitor implements FrameSkipListener {

    /**
     * Running total of skipped frame time since the last start, pause, resume or report; all pages
     * share it.
     */
    public Long mCurrentFrameSkipTime;
    public static final String H5_PERFORMANCE_EVENT = "h5_monitor";
    public static final String H5_ERROR_EVENT = "h5_error";
    public static H5PerformanceMonitor sInstance;
    /**
     * Keyed by URL; a page's data stays here from pageStart until report clears the map.
     */
    public ArrayMap<String, H5PageInfo> mH5PageInfoMap = new ArrayMap<>();


    public static H5PerformanceMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new H5PerformanceMonitor();
        }
        return sInstance;
    }

    @Deprecated
    public void pageStart(String url) {
        // A second start for a URL already tracked is ignored, which keeps its first baselines and
        // skips the listener registration.
        if (mH5PageInfoMap.indexOfKey(url) < 0) {
            H5PageInfo page = new H5PageInfo();
            // elapsedRealtime is a monotonic clock, so wall-clock changes do not affect the
            // durations derived from it.
            page.mStartTime = SystemClock.elapsedRealtime();
            // Heap in use at start (total minus free) is the baseline for the usedM field.
            page.mAllocatedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
                    .freeMemory();
            // These are app-wide byte counters for this uid; the start values are the baselines
            // that later readings subtract.
            page.mStartUpTraffic = TrafficStats.getUidTxBytes(Process.myUid());
            page.mStartDownTraffic = TrafficStats.getUidRxBytes(Process.myUid());
            mH5PageInfoMap.put(url, page);
            mCurrentFrameSkipTime = 0L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                FrameSkipMonitor.getInstance().addSkipListener(this);
            }
        }
    }

    public void pageStart(String url, long startTime) {
        if (mH5PageInfoMap.indexOfKey(url) < 0) {
            H5PageInfo page = new H5PageInfo();
            page.mStartTime = SystemClock.elapsedRealtime();
            // startTime must be on the elapsedRealtime clock; for example, a native start at 10000
            // and a page start at 10350 give nativeL 350.
            page.mNativeLaunchCostTime = page.mStartTime - startTime;
            page.mAllocatedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
                    .freeMemory();
            page.mStartUpTraffic = TrafficStats.getUidTxBytes(Process.myUid());
            page.mStartDownTraffic = TrafficStats.getUidRxBytes(Process.myUid());
            mH5PageInfoMap.put(url, page);
            mCurrentFrameSkipTime = 0L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                FrameSkipMonitor.getInstance().addSkipListener(this);
            }
        }
    }

    public void pageLoadFinish(String url) {
        if (mH5PageInfoMap.indexOfKey(url) >= 0) {
            H5PageInfo page = mH5PageInfoMap.get(url);
            // Only the first finish is kept; later finish calls for the same URL leave the stored
            // load time unchanged.
            if (page != null
                    && page.mLoadedTime == 0) {
                page.mLoadedTime = SystemClock.elapsedRealtime();
            }
        }
    }


    public void pageError(String url, int errorCode, String desc) {
        if (mH5PageInfoMap.indexOfKey(url) >= 0) {
            H5PageInfo page = mH5PageInfoMap.get(url);
            if (page != null) {
                page.mErrorCode = errorCode;
                page.mErrorDesc = desc;
            }
        }
    }

    /**
     * 累计页面从开始或上次恢复到暂停期间的时长、流量、内存和跳帧
     */
    public void pagePause(String url) {
        if (mH5PageInfoMap.indexOfKey(url) >= 0) {
            H5PageInfo page = mH5PageInfoMap.get(url);
            if (page != null) {
                // A zero duration means the page was never paused. The first pause measures from
                // the start, and later pauses add the span since the last resume: start 1000,
                // pause 4000 gives 3000; resume 5000, pause 7000 gives 5000.
                boolean pausedBefore = page.mPauseLastTime != 0;
                page.mPauseLastTime = page.mPauseLastTime == 0 ?
                        SystemClock.elapsedRealtime() - page.mStartTime :
                        page.mPauseLastTime + SystemClock.elapsedRealtime() - page.mResumeTime;

                // Traffic follows the same scheme: it is measured from the start counters on the
                // first pause and from the resume counters after that.
                page.mPauseUsedUPTraffic = !pausedBefore ?
                        TrafficStats.getUidTxBytes(Process.myUid()) - page.mStartUpTraffic :
                        page.mPauseUsedUPTraffic + TrafficStats.getUidTxBytes(Process.myUid()) - page.mResumeUPTraffic;

                page.mPauseUsedDownTraffic = !pausedBefore ?
                        TrafficStats.getUidRxBytes(Process.myUid()) - page.mStartDownTraffic :
                        page.mPauseUsedDownTraffic + TrafficStats.getUidRxBytes(Process.myUid()) - page.mResumeDownTraffic;

                // Heap growth is measured at the first pause that gives a non-zero value and is
                // kept unchanged after that.
                page.mPauseUsedMemory = page.mPauseUsedMemory == 0 ?
                        Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() - page.mAllocatedMemory :
                        page.mPauseUsedMemory;

                // This adds the frame time gathered since the last start or resume.
                page.mFrameSkip = page.mFrameSkip + mCurrentFrameSkipTime;
            }
        }
        // The reset and the listener removal run even for an unknown URL.
        mCurrentFrameSkipTime = 0L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            FrameSkipMonitor.getInstance().removeSkipListener(this);
        }
    }

    public void pageResume(String url) {
        if (mH5PageInfoMap.indexOfKey(url) >= 0) {
            H5PageInfo page = mH5PageInfoMap.get(url);
            if (page != null) {
                // These stamps are the baselines that the next pagePause adds from; nothing is
                // accumulated here.
                page.mResumeTime = SystemClock.elapsedRealtime();
                page.mResumeUPTraffic = TrafficStats.getUidTxBytes(Process.myUid());
                page.mResumeDownTraffic = TrafficStats.getUidRxBytes(Process.myUid());
            }
        }
        // Frame counting restarts from zero for the resumed page.
        mCurrentFrameSkipTime = 0L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            FrameSkipMonitor.getInstance().addSkipListener(this);
        }
    }

    public void recordCache(String fromUrl, String url, boolean isFromCache) {
        if (mH5PageInfoMap.indexOfKey(fromUrl) >= 0) {
            H5PageInfo page = mH5PageInfoMap.get(fromUrl);
            if (page != null) {
                // A repeated resource URL keeps its latest cache flag.
                page.mCacheMap.put(url, isFromCache);
            }
        }
    }

    public void recordLastUrl(String fromUrl, String lastUrl) {
        if (mH5PageInfoMap.indexOfKey(fromUrl) >= 0) {
            H5PageInfo page = mH5PageInfoMap.get(fromUrl);
            if (page != null) {
                page.mLastUrl = lastUrl;
            }
        }
    }

    /**
     * For a page never paused, the traffic, heap and visible-time fields are measured now from the
     * start baselines; otherwise the values summed by pagePause are used.
     */
    public void report() {
        for (Map.Entry<String, H5PageInfo> item : mH5PageInfoMap.entrySet()) {
            HashMap objectMap = new HashMap();
            H5PageInfo value = item.getValue();
            objectMap.put("page", item.getKey());
            objectMap.put("nativeL", value.mNativeLaunchCostTime);
            // If pageLoadFinish was never called, mLoadedTime is still 0, so this field is the
            // negative start time.
            objectMap.put("load", value.mLoadedTime - value.mStartTime);
            // Zero summed traffic is treated as "never paused", so a paused page that sent no
            // bytes is measured again up to now.
            objectMap.put("upT", value.mPauseUsedUPTraffic == 0 ?
                    TrafficStats.getUidTxBytes(Process.myUid()) - value.mStartUpTraffic :
                    value.mPauseUsedUPTraffic);
            objectMap.put("downT", value.mPauseUsedDownTraffic == 0 ?
                    TrafficStats.getUidRxBytes(Process.myUid()) - value.mStartDownTraffic :
                    value.mPauseUsedDownTraffic);
            objectMap.put("startM", value.mAllocatedMemory);
            objectMap.put("usedM", value.mPauseUsedMemory == 0 ?
                    Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
                            .freeMemory() - value.mAllocatedMemory :
                    value.mPauseUsedMemory);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The summed skip time is divided by a fixed constant, only on versions where the
                // frame listener is registered.
                objectMap.put("skip", value.mFrameSkip / 16600000L);
            }
            objectMap.put("errCode", value.mErrorCode);
            objectMap.put("errDes", value.mErrorDesc);
            objectMap.put("last", value.mPauseLastTime == 0 ?
                    SystemClock.elapsedRealtime() - value.mStartTime :
                    value.mPauseLastTime);
            objectMap.put("cacheS", value.mCacheMap);
            objectMap.put("lastU", value.mLastUrl);
            objectMap.put("maxM", Runtime.getRuntime().maxMemory());
            // Pages with a non-zero error code or a non-empty description go to the error event
            // and all others go to the performance event; both events carry the same fields.
            if (value.mErrorCode != 0 || !TextUtils.isEmpty(value.mErrorDesc)) {
                Analytics.instance.dispatchEvent(H5_ERROR_EVENT, objectMap, "big_data_2");
            } else {
                Analytics.instance
                        .dispatchEvent(H5_PERFORMANCE_EVENT, objectMap, "big_data_2");
            }

        }
        // All pages are dropped, including ones still on screen, so later calls for their URLs are
        // ignored until pageStart runs again.
        mH5PageInfoMap.clear();
        mCurrentFrameSkipTime = 0L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            FrameSkipMonitor.getInstance().removeSkipListener(this);
        }
    }

    @Override
    public void skipRecord(long frameTime) {
        // The frame skip monitor calls this for as long as this monitor is registered, and each
        // call adds to the shared counter.
        mCurrentFrameSkipTime = mCurrentFrameSkipTime + frameTime;
    }

    /**
     * Per-page state. A zero value means "not yet set" for load time, pause duration and the pause
     * deltas, and the methods above branch on that.
     */
    public class H5PageInfo {
        public long mNativeLaunchCostTime = 0L;
        public long mStartTime = 0L;
        public long mLoadedTime = 0L;
        public long mPauseLastTime = 0L;
        public long mResumeTime = 0L;
        public long mAllocatedMemory = 0L;
        public long mStartUpTraffic = 0L;
        public long mStartDownTraffic = 0L;
        public long mFrameSkip = 0L;
        public long mPauseUsedUPTraffic = 0L;
        public long mPauseUsedDownTraffic = 0L;
        public long mPauseUsedMemory = 0L;
        public long mResumeUPTraffic = 0L;
        public long mResumeDownTraffic = 0L;
        public int mErrorCode = 0;
        public String mErrorDesc = "";
        public String mLastUrl = "";
        public ArrayMap<String, Boolean> mCacheMap = new ArrayMap<>();
    }


}
