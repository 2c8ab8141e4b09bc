package com.valsaro.device.system.log;

import android.util.Log;

/**
 * Debug log switch of the app: the application turns it on at start, the about page can toggle it.
 */
public final class DebugLog {
    private static boolean enabled = false;

    public static void setDebug(boolean debug) {
        enabled = debug;
    }

    public static void setEnabled(boolean debug) {
        enabled = debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebugging() {
        return enabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
