/*
 * Contract for an item's parent: take invalidated areas and report accumulated scroll offsets.
 */
package widget.grid;

import android.graphics.Rect;

public interface ParentHost
{
    void invalidateChild(LayoutItem child, Rect area);
    int getOffsetX();
    int getOffsetY();
}
