/*
 * Holds one overlay item's bounds, drawable, startRow, endRow and span values.
 */
package app.layout.tree;

import android.graphics.Rect;

import app.model.BaseDrawable;

public class LayoutItem {

    public Rect bounds;
    public BaseDrawable action;
    public int startRow;
    public int endRow;
    public int span;
}
