/*
 * Detects a blocked main thread with a timer. startMonitor posts a dump to a background handler
 * thread after sTIMEBLOCK milliseconds, and removeMonitor cancels it. If the cancel comes too
 * late, the runnable reports the main thread's current stack and the current page info to the log
 * reporter and to logcat.
 */
package com.valsaro.minebex.analyse.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.analyse.PageInfoRecordCenter;
import com.valsaro.minebex.analyse.XLogReporter;

/**
 * 打印卡顿现场，随时可以看到现在哪里出现了谁的代码
 */
public final class CartonMonitor {

    public static final String TAG = "CrashInfo";
    /**
     * Built eagerly at class load, so the handler thread starts at that point.
     */
    public static CartonMonitor sInstance = new CartonMonitor();
    public Handler mIoHandler;
    public static final long DEFAULT_TIME_BLOCK = 2 * 1000;
    /**
     * This is static and writable, and each startMonitor call reads its current value.
     */
    public static long sTIMEBLOCK = DEFAULT_TIME_BLOCK;

    //阻塞一定的时间后将上报的log
    public static Runnable mLogRunnable = new Runnable() {

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder("app crash Cause by ").append("Anr").append("|").append("Application not responding").append("|");
            // It runs on the background thread while the main thread is still busy, so the trace
            // shows where the main thread is stuck.
            StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
            for (StackTraceElement traceElement : stackTrace) {
                sb.append(traceElement.toString());
                sb.append("|");
            }
            PageInfo pageInfo = PageInfoRecordCenter.getInstance()
                    .getCurrentPageInfo();
            if (pageInfo != null) {
                sb.append(new Gson().toJson(pageInfo.getMap()));
            }
            XLogReporter.instance.report(TAG, sb.toString());
            Log.e(TAG, sb.toString());
        }
    };

    public static CartonMonitor getInstance() {
        return sInstance;
    }

    public CartonMonitor() {
        HandlerThread logThread = new HandlerThread("CartonLog");
        logThread.start();
        mIoHandler = new Handler(logThread.getLooper());
    }

    public void removeMonitor() {
        // This cancels only a dump that is still pending; a dump already running is not stopped.
        mIoHandler.removeCallbacks(mLogRunnable);
    }

    public void startMonitor() {
        mIoHandler.postDelayed(mLogRunnable, sTIMEBLOCK);
    }
}
