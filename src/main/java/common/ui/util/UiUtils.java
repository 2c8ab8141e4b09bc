/*
 * Converts dp to whole pixels by truncation, so 10.5 dp at density 2 gives 21 and 0.7 dp at
 * density 1 gives 0.
 */
package common.ui.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size helpers.
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
