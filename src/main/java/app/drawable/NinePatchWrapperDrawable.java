/*
 * Delegates drawing, sizing, opacity, bounds, alpha and colour filter to a wrapped
 * NinePatchDrawable. Scale is ignored, so the nine-patch stretches only according to its bounds.
 * Tinting turns the colour under key 0 into a colour filter on it.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.SparseIntArray;

public class NinePatchWrapperDrawable extends TintableDrawable {

    public NinePatchDrawable drawable;

    public NinePatchWrapperDrawable(NinePatchDrawable drawable, String name) {
        super(name);

        this.drawable = drawable;
    }

    @Override
    public void setScale(float scale) {
        // WE DO NOT CARE ABOUT THE SCALE VALUE.
    }

    @Override
    public void draw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return this.drawable.getOpacity();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        this.drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.drawable.setColorFilter(cf);
    }

    @Override
    public void applyTint(SparseIntArray tints) {
        // 4178531 is the default returned when key 0 is absent, so a tint equal to that value
        // counts as no tint and leaves the current filter in place.
        int color = tints.get(0, 4178531);

        if (color != 4178531) {
            ColorMatrixColorFilter filter = createColorFilter(color);
            // This replaces any filter set earlier through setColorFilter.
            this.drawable.setColorFilter(filter);
        }
    }
}
