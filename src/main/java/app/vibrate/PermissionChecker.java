/*
 * Checks a single runtime permission for the calling context. Below API 23 permissions are granted
 * at install, so the method answers true. From 23 it asks checkSelfPermission, and a denial or any
 * exception gives false.
 */
package app.vibrate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {
    private static final String[] PERMISSIONS = {
            "android.permission.READ_CONTACTS",
            "android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
    };

    public static boolean hasPermission(Context context,String permission){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
