package app.pulltorefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.refresh.view.PullToRefresh;

/**
 * Header or footer of a PullToRefresh view; it follows the pull through the state calls below.
 */
public abstract class LoadingLayout extends FrameLayout {
    public final PullToRefresh.Mode mode;
    public final PullToRefresh.Orientation scrollDirection;

    public LoadingLayout(Context context, PullToRefresh.Mode mode, PullToRefresh.Orientation scrollDirection,
            AttributeSet attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;
    }

    /**
     * The distance to pull before a release refreshes.
     */
    public int getContentSize() {
        return scrollDirection == PullToRefresh.Orientation.HORIZONTAL ? getWidth() : getHeight();
    }

    public abstract void headerScroll(PullToRefresh.Orientation orientation, int scrollValue);

    public abstract void onPull(float scaleOfLayout);

    public abstract void pullToRefresh();

    public abstract void refreshing();

    public abstract void releaseToRefresh();

    public abstract void reset();
}
