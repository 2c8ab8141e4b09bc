package ui.layout;

import widget.grid.LayoutItem;

/**
 * Adds position-based layout hooks on top of LayoutHelper's adapter-style methods.
 */
public abstract class FixedLayoutHelper extends LayoutHelper {

    public abstract void onLayoutStart(LayoutItem container, int mainConsumed, int sideConsumed);

    public abstract void onLayoutAt(LayoutItem origin, int x, int y, int w, int h);

    public abstract LayoutItem layoutSingle(LayoutItem origin);
}
