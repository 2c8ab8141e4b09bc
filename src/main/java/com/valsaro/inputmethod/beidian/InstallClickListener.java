/*
 * Click handler for an APK already found on disk when the screen loaded; a tap passes the stored
 * path to the activity's startInstall, which opens the installer.
 */
package com.valsaro.inputmethod.beidian;

import android.view.View;

final class InstallClickListener implements View.OnClickListener {
    private final BeidianDownloadActivity activity;
    private final String apkPath;

    InstallClickListener(BeidianDownloadActivity activity, String apkPath) {
        this.activity = activity;
        this.apkPath = apkPath;
    }

    @Override
    public final void onClick(View view) {
        activity.startInstall(apkPath);
    }
}
