package lib.android.os.storage.util;

import android.os.Environment;

/**
 * External storage state.
 */
public final class UiUtils {

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
