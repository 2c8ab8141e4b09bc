package com.valsaro.android.update.util;

import android.content.Context;

/**
 * Delta updates: bspatch of the installed apk with a downloaded patch, done by the native library
 * "bspatch". Without that library isLibsReady stays false and only full apks are asked for.
 */
public final class DeltaUtils {
    public static boolean isLibsReady;

    static {
        try {
            System.loadLibrary("bspatch");
            isLibsReady = true;
        } catch (UnsatisfiedLinkError e) {
            isLibsReady = false;
        }
    }

    public static native int JniBsPatch(String oldApk, String newApk, String patch);

    public static String findApk(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
