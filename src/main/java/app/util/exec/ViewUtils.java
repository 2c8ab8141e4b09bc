package app.util.exec;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

/**
 * Placement helpers for popups shown over the keyboard window.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static boolean isAttached(View view) {
        return view != null && view.getWindowToken() != null && view.getWindowToken().isBinderAlive();
    }

    /**
     * Puts into out the x and y that showAtLocation with the given gravity needs to place a popup
     * at the anchor's top edge, moved by xOffset and yOffset.
     */
    public static void computeLocation(View anchor, int[] out, int gravity, int xOffset, int yOffset) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.RIGHT) {
            int windowWidth = anchor.getRootView().getWidth();
            out[0] = windowWidth - (location[0] + anchor.getWidth()) + xOffset;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            out[0] = xOffset;
        } else {
            out[0] = location[0] + xOffset;
        }
        out[1] = location[1] + yOffset;
    }

    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
