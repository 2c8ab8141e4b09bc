/*
 * Sits at the top of the invalidation chain: areas arriving from the root item are passed to the
 * hosting platform view and recorded in the grid container's dirty bounds. Its offsets are 0, so
 * the offset sums in getOffsetX and getOffsetY end here.
 */
package widget.grid;

import android.graphics.Rect;

import app.log.Logger;

public class GridRootParent implements ParentHost
{
    public final ComposingContainer rootView;

    @Override
    public void invalidateChild(LayoutItem child, Rect area)
    {
        if (Logger.debugEnabled) {
            Logger.logDebug("GridRootView", "invalidate : " + area.toShortString());
        }
        // When enabled, the area is added to the dirty bounds and only that area is invalidated.
        // Otherwise the whole view is invalidated and the bounds are set to the view's own frame.
        if (LayoutItem.enabled) {
            var container = ComposingContainer.getGridContainer(rootView);
            container.bounds.union(area.left, area.top, area.right, area.bottom);
            rootView.invalidate(area);
        } else {
            rootView.invalidate();
            var container = ComposingContainer.getGridContainer(rootView);
            container.bounds.set(rootView.getLeft(), rootView.getTop(), rootView.getRight(), rootView.getBottom());
        }
    }

    @Override
    public int getOffsetX()
    {
        return 0;
    }

    @Override
    public int getOffsetY()
    {
        return 0;
    }

    public GridRootParent(ComposingContainer rootView)
    {
        this.rootView = rootView;
    }
}
