/*
 * Sends messages to Log.d under tag RtLog; returns 0 while disabled, the default.
 */
package com.valsaro.minebex.util;

import android.util.Log;

public final class DebugLog {
    private static boolean enabled = false;

    public static int log(String msg) {
        return enabled ? Log.d("RtLog", msg) : 0;
    }
}
