/*
 * LayoutHelper variant adding hooks to lay out a single item at a given size and bounds, reusing a
 * recycled item.
 */
package ui.layout;

import widget.grid.LayoutItem;

public abstract class FixedLayoutHelper extends LayoutHelper {

    public abstract void onLayoutStart(LayoutItem item, int width, int height);

    public abstract void onLayoutAt(LayoutItem item, int left, int top, int right, int bottom);

    public abstract LayoutItem layoutSingle(LayoutItem recycled);
}
