package com.valsaro.android.hbhybrid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app for the web view's user agent.
 */
public class DeviceHelper {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
