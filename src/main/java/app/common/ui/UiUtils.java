/*
 * Static helpers that convert dp to pixels, show a toast from a string resource, and build paths
 * on external storage. getExternalRootPath builds on the path from getSdcardPath.
 */
package app.common.ui;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.File;

/**
 * Size, storage and toast helpers.
 */
public final class UiUtils {

    /**
     * Private, so the class is never instantiated.
     */
    private UiUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension returns a float and the cast truncates it, e.g. 2.5 dp at density 1.5
        // gives 3.75, which becomes 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void showToast(Context context, int resId, boolean longTime) {
        Toast.makeText(context, resId, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The app's folder on external storage, ending with a separator. */
    public static String getExternalRootPath() {
        return getSdcardPath() + File.separator + "MineBexIME" + File.separator;
    }
}
