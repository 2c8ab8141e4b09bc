package app.log;

import app.common.UiUtils;
import android.util.Log;

public final class Logger {
    private static String logPath = UiUtils.getRootDir() + "/MineBexIME.log";
    public static boolean debugEnabled = false;

    public static void logDebug(String TAG, String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }

    }

    public static void logDebug(String TAG, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.d(TAG, msg, tr);
        }

    }

    public static void setDebugEnabled(boolean isEnbaled) {
        debugEnabled = isEnbaled;
    }

    public static void logError(String TAG, String msg) {
        if (debugEnabled) {
            Log.e(TAG, msg);
        }

    }

    public static void logInfo(String TAG, String msg) {
        if (debugEnabled) {
            Log.i(TAG, msg);
        }

    }

    public static void logVerbose(String TAG, String msg) {
        if (debugEnabled) {
            Log.v(TAG, msg);
        }

    }

    public static void logWarn(String TAG, String msg) {
        if (debugEnabled) {
            Log.w(TAG, msg);
        }

    }
}
