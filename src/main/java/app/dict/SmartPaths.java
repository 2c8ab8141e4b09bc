/*
 * Builds file paths: fixed locations under the shared storage root for a smart directory and its
 * crash log, and per-file paths inside the app's private files directory.
 */
package app.dict;

import android.content.Context;

import common.util.UiUtils;

import java.io.File;

public final class SmartPaths {
    /**
     * Computed once, at class initialization, from UiUtils.getStorageRoot; the crash log below
     * sits inside this directory.
     */
    public static final String smartDir = UiUtils.getStorageRoot() + File.separator + "DemoInput" + File.separator + "smart";
    public static final String smartCrashLog = smartDir + File.separator + "smart_crash.log";

    static {
        String smartZipCrashLog = UiUtils.getStorageRoot() + File.separator + "SmartException.zip";
    }

    public static String cphrasePath(Context context) {
        return resolvePath(context, "cphrase");
    }

    public static String hotDictPath(Context context) {
        return resolvePath(context, "hot_dict.dic");
    }

    public static String userAssPath(Context context) {
        return resolvePath(context, "userAss.bin");
    }

    public static String userDictPath(Context context) {
        return resolvePath(context, "user_dict.dic");
    }

    /**
     * Falls back to a path built from the package name when getFilesDir returns null. For example,
     * hotDictPath gives the files directory, a separator, then hot_dict.dic.
     */
    public static String resolvePath(Context context, String file) {
        String filesDir = context.getFilesDir() != null ?
                context.getFilesDir().getAbsolutePath() : "/data/data/" + context.getPackageName() + "/files";
        return filesDir + File.separator + file;

    }
}
