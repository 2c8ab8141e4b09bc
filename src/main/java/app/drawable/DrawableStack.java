/*
 * Layers several drawables into one. Each is drawn in array order onto the same canvas and gets
 * the same bounds, and the intrinsic size is the largest child width and height found at
 * construction. The last array element is handled as an overlay: alpha goes only to the elements
 * before it, and a plain color filter goes only to it. Tinting gives the overlay its own color
 * when overlayColor holds one.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

public class DrawableStack extends TintableDrawable {
    public int intrinsicWidth;
    public int intrinsicHeight;
    /**
     * Starts at the same sentinel that applyTint treats as "no color", so by default the overlay
     * gets the same tint as the base layers.
     */
    public int overlayColor = 4178531;
    public Drawable[] drawables;

    public DrawableStack(Drawable[] drawables, String name) {

        super(name);

        // A null or empty array is rejected with NullPointerException. Later code indexes
        // drawables[length - 1], which needs at least one element.
        if (drawables == null || drawables.length == 0) {
            throw new NullPointerException("the drawables can not be null");
        }

        this.drawables = drawables;
        // Starting at -1 lets the max loop accept any child size. For example, children 24x24 and
        // 32x16 yield 32x24. If every child reports -1, the stack reports -1 too.
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        for (Drawable d : drawables) {
            this.intrinsicWidth = Math.max(intrinsicWidth, d.getIntrinsicWidth());
            this.intrinsicHeight = Math.max(intrinsicHeight, d.getIntrinsicHeight());
        }
    }

    @Override
    public void setScale(float scale) {
        // ignore
    }

    @Override
    public void draw(Canvas canvas) {
        for (Drawable d : drawables) {
            d.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        for (Drawable d : drawables) {
            d.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        int length = drawables.length;
        // Stops before the last element, so the overlay keeps its own alpha. With a single
        // drawable, no alpha is applied at all.
        for (int i = 0; i < length - 1; i++) {
            drawables[i].setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        drawables[drawables.length - 1].setColorFilter(filter);
    }

    @Override
    public void applyTint(SparseIntArray colors) {

        // Key 0 holds the normal color. When it is absent the sentinel comes back, and neither
        // base nor overlay filters are touched.
        int normalColor = colors.get(0, 4178531);
        if (normalColor != 4178531) {
            // base
            ColorFilter baseFilter = createColorFilter(normalColor);
            int length = drawables.length;
            for (int i = 0; i < length - 1; i++) {
                drawables[i].setColorFilter(baseFilter);
            }
            // overlay
            ColorFilter overlayFilter;
            if (overlayColor != 4178531) {
                overlayFilter = createColorFilter(overlayColor);
            } else {
                overlayFilter = createColorFilter(normalColor);
            }
            drawables[drawables.length - 1].setColorFilter(overlayFilter);
        }
    }
}
