/*
 * Keeps an in-memory, insertion-ordered log of keyed debug entries that only grows while the
 * static enabled flag is true; each call to append logs the pair and stores the value stamped with
 * the current time.
 */
package com.iflytek.cloud.msc.debug;

import android.text.TextUtils;

import app.log.Logger;

import java.util.LinkedHashMap;

public class InfoRecorder {
    public static LinkedHashMap<String, String> infos = new LinkedHashMap<String, String>();

    public static String keyValueSeparator = "=";

    public static String timeSeparator = ":";

    public static String entrySeparator = ";";

    public static String divider = "=========================================================\r\n";

    public static boolean enabled = false;


    /**
     * Synchronized because the shared map is static; a repeated key replaces its stored value but
     * keeps its first position in the LinkedHashMap order.
     */
    public static synchronized void append(final String key, String value) {
        if (!enabled) {
            return;
        }
        String msg = "appendInfo:" + key + "," + value;
        Logger.log("InfoRecorder", msg);

        // At time 1000, value "ok" is stored as "ok:1000", while a null or empty value is stored
        // as just "1000".
        if (!TextUtils.isEmpty(value)) {
            value = value + timeSeparator;
        } else {
            value = "";
        }
        infos.put(key, value + System.currentTimeMillis());
    }
}
