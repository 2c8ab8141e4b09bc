/*
 * Static getters for app and device facts, read from the Context, Build and the connectivity
 * service. getNetType and isOnline share activeNetwork, which turns a missing manager or no active
 * network into null. Each caller then maps that null to its own default.
 */
package com.valsaro.android.update.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

/**
 * Device and app facts sent with the update check.
 */
public final class DeviceConfig {
    /**
     * Mutable statics shared by every caller; nothing here resets them.
     */
    public static boolean isDebug = false;
    public static String mUdid;
    /**
     * getChannel returns this value whatever Context it is given, so it stays "default" unless it
     * is assigned elsewhere.
     */
    public static String mChannel = "default";

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives 0 instead of an exception.
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getChannel(Context context) {
        return mChannel;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getOS(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // With no active network the result is "none"; otherwise it is the platform's type name,
        // such as "WIFI" or "MOBILE".
        return info == null ? "none" : info.getTypeName();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The network must be connected, not just present, so a network that is still connecting
        // counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isSdCardWritable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getApplicationLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager becomes null here, so callers never dereference it.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
