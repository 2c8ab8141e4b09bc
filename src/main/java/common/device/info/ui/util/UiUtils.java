/*
 * True for the large and extra-large screen-size classes, read from the system resources rather
 * than from an activity's configuration.
 */
package common.device.info.ui.util;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class UiUtils {
    public static boolean isTablet() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
