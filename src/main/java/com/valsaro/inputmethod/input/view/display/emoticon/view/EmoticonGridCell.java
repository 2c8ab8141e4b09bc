/*
 * Abstract cell that EmoticonGridView sizes, places and draws: while measuring it asks computeSpan
 * for a column count, while laying out it writes the public bounds and then calls layout, and
 * touches are matched with contains before reaching the click or long-press listener.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.view;

import android.graphics.Canvas;

public abstract class EmoticonGridCell {

    public interface OnCellClickListener {

        public void onCellClick(EmoticonGridCell cell);

    }

    public interface OnCellLongPressListener {

        public boolean onLongPress(EmoticonGridCell cell);

    }

    public int left;

    public int top;

    public int right;

    public int bottom;

    public boolean selected;

    public boolean pressed;

    public boolean darkTheme;

    public OnCellClickListener clickListener;

    public OnCellLongPressListener longPressListener;

    public Object tag;

    /**
     * The grid clamps the returned span to between 1 and columns before packing rows, and may
     * widen it further.
     */
    public abstract int computeSpan(int cellWidth, int margin, int columns);

    public abstract void draw(Canvas canvas);

    public abstract void layout(int left, int top, int right, int bottom);

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Inclusive on every edge, so a point on a border shared by two cells matches both; the grid
     * takes the earlier cell in its list.
     */
    public final boolean contains(float x, float y) {
        return (x >= left && x <= right && y >= top && y <= bottom);
    }

    public void setDarkTheme(boolean darkTheme) {
        if (this.darkTheme != darkTheme) {
            this.darkTheme = darkTheme;
        }
    }

}
