package com.valsaro.android.update.util;

public final class UIUtils {

    /**
     * True while less than a day has passed since the given time.
     */
    public static boolean isOneDay(long time) {
        return System.currentTimeMillis() - time < 24L * 60 * 60 * 1000;
    }
}
