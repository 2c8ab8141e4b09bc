/*
 * Wraps a non-null drawable and reports that drawable's intrinsic size, floored at -1, as a fixed
 * size. It ignores scale and tint requests. When the bounds change, gravity 6 or 7 resizes the
 * bounds width to keep the wrapped drawable's aspect ratio at the given height, anchoring the left
 * or right edge, and then passes the bounds on. Drawing, alpha and colour filter go straight to
 * the wrapped drawable.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

public class AlignedDrawable extends TintableDrawable {

    public Drawable drawable;
    public int gravity;

    public int width;
    public int height;

    @Override
    public void setScale(float scale) {
        // attention!! DO NOT MODIFY this DRAWABLE'S SIZE.
    }

    @Override
    public void applyTint(SparseIntArray tints) {
        // DO NOT TINT ANY TINT FOR THIS DRAWABLE
    }

    @Override
    public void draw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Other gravity values pass the bounds through unchanged. The incoming Rect itself is
        // edited before it is handed to the wrapped drawable.
        switch (this.gravity) {
            case 6: {
                int bh = bounds.bottom - bounds.top;
                // A zero intrinsic height or an empty bounds height gives scale 0, which collapses
                // the width to zero. Example: intrinsic 40x20 and a bounds height of 10 give scale
                // 0.5 and width 20, so left 5 becomes right 25.
                float scale = this.height == 0 || bh == 0 ? 0 : (float) (bh / 1.0 / this.height);
                float width = scale * this.width;

                bounds.right = (int) (bounds.left + width);
            } break;
            case 7: {
                int bh = bounds.bottom - bounds.top;
                float scale = this.height == 0 || bh == 0 ? 0 : (float) (bh / 1.0 / this.height);
                float width = scale * this.width;

                bounds.left = (int) (bounds.right - width);
            } break;
        }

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

    public AlignedDrawable(Drawable drawable, int gravity, String name) {
        super(name);

        if (drawable == null) {
            throw new NullPointerException("the drawable can not be null");
        }

        this.drawable = drawable;
        this.gravity = gravity;

        this.width = -1;
        this.height = -1;

        // Starting from -1 means a negative intrinsic size from the wrapped drawable, which the
        // platform uses for "no size", is stored as -1.
        this.width = Math.max(this.width, drawable.getIntrinsicWidth());
        this.height = Math.max(this.height, drawable.getIntrinsicHeight());
    }
}
