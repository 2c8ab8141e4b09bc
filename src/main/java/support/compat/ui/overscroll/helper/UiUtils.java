package support.compat.ui.overscroll.helper;

import app.refresh.view.PullToRefresh;

/**
 * Over-scroll helper for pull-to-refresh views.
 */
public class UiUtils {
    /**
     * A fling that runs past the list's edge pulls the loading layout out by part of the excess;
     * it then springs back. Touch drags are left to the view's own pull handling.
     */
    public static void onOverScroll(PullToRefresh<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            boolean isTouchEvent) {
        if (isTouchEvent || view.isRefreshing() || !view.getMode().permitsPullToRefresh()) {
            return;
        }
        boolean horizontal = view.getPullToRefreshScrollDirection() == PullToRefresh.Orientation.HORIZONTAL;
        int excess = horizontal ? scrollX + deltaX : scrollY + deltaY;
        if (excess != 0) {
            view.setHeaderScroll(Math.round(excess / PullToRefresh.FRICTION));
            view.smoothScrollTo(0, 200L, 0L, null);
        }
    }
}
