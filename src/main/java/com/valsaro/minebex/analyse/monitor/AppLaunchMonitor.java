/*
 * Collects wall-clock timestamps at numbered launch milestones and turns them into durations once
 * all six required milestones exist. The result is sent as one launch event and as a JSON log
 * entry. Callers stamp each milestone with recordTime, may add module timings with
 * addLaunchModuleRecord, and then call report. skipRecord stops every later report. One shared
 * instance keeps both maps between calls.
 */
package com.valsaro.minebex.analyse.monitor;

import android.support.v4.util.ArrayMap;

import android.text.TextUtils;

import app.analyse.Analytics;

import com.google.gson.Gson;
import com.valsaro.minebex.analyse.XLogReporter;

import java.util.HashMap;
import java.util.Map;

public class AppLaunchMonitor {

    public static final String LAUNCH_EVENT_NAME = "launch_time";
    public static final int APP_ONCREATE_START_TIME = 1;
    public static final int APP_ONCREATE_END_TIME = 2;
    public static final int HOME_ONCREATE_START_TIME = 3;
    public static final int HOME_ONCREATE_END_TIME = 4;
    public static final int HOME_WINDOW_SHOW_TIME = 5;
    public static final int SPLAHFRAGMENT_CREATE_TIME = 6;
    public static final int SPLASH_CREATE_START_TIME = 7;

    /**
     * This is in milliseconds, matching the System.currentTimeMillis stamps taken by recordTime.
     */
    public static final long MAX_GAP_INTERVAL = 1000L;

    public static AppLaunchMonitor sInstance;
    public boolean isSkipRecord = false;
    public ArrayMap<Integer, Long> mLaunchTimeRecordMap = new ArrayMap<>();
    public Map mEventMap = new HashMap();

    public static AppLaunchMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new AppLaunchMonitor();
        }
        return sInstance;
    }

    /**
     * 进行统计上报处理
     */
    public void report() {
        // isValueExist checks codes 1 through 6 only, so the splash-start stamp (7) is optional.
        if (isSkipRecord || !isValueExist()) {
            return;
        }
        //启动引导页创建与Application创建结束的间隔过大时不上报
        if ((mLaunchTimeRecordMap.get(SPLAHFRAGMENT_CREATE_TIME)
                - mLaunchTimeRecordMap.get(APP_ONCREATE_END_TIME))
                >= MAX_GAP_INTERVAL) {
            // Reached when the gap is 1000 ms or more, for example 3100 - 2000 = 1100; the
            // recorded stamps stay in the map.
            return;
        }

        // Example: app start 0, app end 300, home start 500, home end 800 and window shown 1200
        // give total 1200, app_create 300, home_create 300 and home_show 400.
        mEventMap.put("total", mLaunchTimeRecordMap.get(HOME_WINDOW_SHOW_TIME) - mLaunchTimeRecordMap
                .get(APP_ONCREATE_START_TIME));
        mEventMap.put("app_create", mLaunchTimeRecordMap.get(APP_ONCREATE_END_TIME)
                - mLaunchTimeRecordMap.get(APP_ONCREATE_START_TIME));
        mEventMap.put("home_create", mLaunchTimeRecordMap.get(HOME_ONCREATE_END_TIME)
                - mLaunchTimeRecordMap.get(HOME_ONCREATE_START_TIME));
        mEventMap.put("home_show", mLaunchTimeRecordMap.get(HOME_WINDOW_SHOW_TIME)
                - mLaunchTimeRecordMap.get(HOME_ONCREATE_END_TIME));
        // splash_execute runs from the splash-start stamp to the home-create start, and it is
        // absent when stamp 7 was never recorded.
        if (mLaunchTimeRecordMap.containsKey(SPLASH_CREATE_START_TIME)) {
            mEventMap.put("splash_execute", mLaunchTimeRecordMap.get(HOME_ONCREATE_START_TIME)
                    - mLaunchTimeRecordMap.get(SPLASH_CREATE_START_TIME));
        }
        // After the clear, a second report returns at the completeness check until all six stamps
        // are recorded again.
        mLaunchTimeRecordMap.clear();
        // The dispatched map also carries any module timings added before this call.
        Analytics.instance.dispatchEvent(LAUNCH_EVENT_NAME, mEventMap, null);
        // The log copy holds only the four core durations and leaves out splash_execute and the
        // module timings.
        Map map = new HashMap();
        map.put("total", mEventMap.get("total"));
        map.put("app_create", mEventMap.get("app_create"));
        map.put("home_create", mEventMap.get("home_create"));
        map.put("home_show", mEventMap.get("home_show"));
        XLogReporter.instance.report(LAUNCH_EVENT_NAME, new Gson().toJson(map));
    }

    public void skipRecord() {
        isSkipRecord = true;
    }

    private boolean isValueExist() {
        for (int i = APP_ONCREATE_START_TIME; i <= SPLAHFRAGMENT_CREATE_TIME; i++) {
            if (!mLaunchTimeRecordMap.containsKey(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first timing for each module name is kept; later duplicates and empty names are
     * ignored.
     */
    public void addLaunchModuleRecord(String moduleName, long times) {
        if (!TextUtils.isEmpty(moduleName) && !mEventMap.containsKey(moduleName)) {
            mEventMap.put(moduleName, times);
        }
    }

    public void printLaunchTime() {
        for (Object o : mEventMap.entrySet()) {
            Map.Entry map = (Map.Entry) o;
        }
    }

    /**
     * Recording the same milestone code again overwrites its earlier stamp.
     */
    public void recordTime(int recordTime) {
        mLaunchTimeRecordMap.put(recordTime, System.currentTimeMillis());
    }

}
