/*
 * Reports on each call whether external storage is currently mounted.
 */
package platform.device.support.ui.util;

import android.os.Environment;

public final class UiUtils {
    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
