/*
 * Gives one shared instance, created when the class loads, plus a static string check built on
 * Android's TextUtils emptiness test.
 */
package com.valsaro.minebex.netlibrary.util;

import android.text.TextUtils;

public final class NetUtil {

    private static NetUtil instance = new NetUtil();

    private NetUtil() {

    }

    public static NetUtil getInstance() {
        return instance;
    }

    public static void checkEmpty(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
    }
}
