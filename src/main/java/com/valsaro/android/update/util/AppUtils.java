package com.valsaro.android.update.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {

    /**
     * Whether the app store the update dialog can hand over to is installed.
     */
    public static boolean isYingYongBaoAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.android.qqdownloader", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
