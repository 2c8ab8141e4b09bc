package app.common;

import android.os.Environment;

public final class UiUtils {
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
