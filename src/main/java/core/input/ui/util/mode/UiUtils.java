package core.input.ui.util.mode;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Input method and layout codes. A layout type is method << 4 | layout, or mode << 8 alone for a
 * stacked panel mode (the panel files of the layout data); methods 0 (pinyin), 2 (stroke) and 3
 * (handwriting) are Chinese, 1 is English and 4 digits.
 */
public final class UiUtils {

    public static boolean isChineseMode(int method) {
        return method == 0 || method == 2 || method == 3;
    }

    public static int toLayoutType(int method, int layout, int mode) {
        return mode != 0 ? (mode & 0xf) << 8 : (method & 0xf) << 4 | (layout & 0xf);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
