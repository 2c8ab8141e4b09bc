/*
 * Routes log calls to android.util.Log, and every path writes only when the static debugEnabled
 * flag is true, so all output is off by default. The many short methods are aliases: log, debug
 * and d reach logDebug, info and i reach logInfo, error and e reach logError or the three-argument
 * error, and warn reaches logWarn. setDebugEnabled switches the flag for the whole process.
 * Callers also read debugEnabled directly to skip building messages.
 */
package app.log;

import app.common.UiUtils;
import android.util.Log;

public final class Logger {
    private static String logPath = UiUtils.getRootDir() + "/MineBexIME.log";
    public static boolean debugEnabled = false;

    public static boolean DEBUG = false;
    public static boolean isDebug = false;

    public static void log(String TAG, String msg) {
        logDebug(TAG, msg);
    }

    public static void log(String TAG, String msg, Throwable tr) {
        logDebug(TAG, msg, tr);
    }

    public static void debug(String TAG, String msg) {
        logDebug(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        logDebug(TAG, msg);
    }

    public static void info(String TAG, String msg) {
        logInfo(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        logInfo(TAG, msg);
    }

    public static void error(String TAG, String msg) {
        logError(TAG, msg);
    }

    /**
     * This is the target of e, logError and logException when a Throwable is given; the stack
     * trace reaches Log.e only when debugging is on.
     */
    public static void error(String TAG, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void e(String TAG, String msg) {
        logError(TAG, msg);
    }

    public static void e(String TAG, String msg, Throwable tr) {
        error(TAG, msg, tr);
    }

    public static void logError(String TAG, String msg, Throwable tr) {
        error(TAG, msg, tr);
    }

    public static void warn(String TAG, String msg) {
        logWarn(TAG, msg);
    }

    public static void logException(String TAG, String msg, Throwable tr) {
        error(TAG, msg, tr);
    }

    public static void logDebug(String TAG, String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }

    }

    /**
     * Keeps the Throwable so its stack trace is printed at debug level.
     */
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
