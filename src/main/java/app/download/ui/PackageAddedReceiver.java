/*
 * Receiver registered by InstallLogHelper: on a PACKAGE_ADDED broadcast it takes the package name
 * from the intent data and removes it from the helper's installedPackages list.
 */
package app.download.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PackageAddedReceiver extends BroadcastReceiver {
    public final InstallLogHelper helper;

    public PackageAddedReceiver(InstallLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction()) && "android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            // strip the "package:" prefix of the data string
            String pkgName = intent.getDataString().substring(8);
            // Names not in the list are ignored, as is everything while the list has not been
            // created yet.
            if (pkgName != null && InstallLogHelper.getInstalledPackages(helper) != null && InstallLogHelper.getInstalledPackages(helper).contains(pkgName)) {
                InstallLogHelper.getInstalledPackages(helper).remove(pkgName);
            }
        }
    }
}
