package app.drawable;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.widget.ImageView;

/**
 * Base of the skin drawables: a named {@link Drawable} that can be scaled, given a scale type and
 * tinted from a color map (key: color slot, value: ARGB color).
 */
public abstract class TintableDrawable extends Drawable {

    public String name;

    public ImageView.ScaleType scaleType;

    public TintableDrawable() {
        this(null);
    }

    public TintableDrawable(String name) {
        this.name = name;
    }

    public abstract void setScale(float scale);

    public void applyTint(SparseIntArray tints) {
    }

    /** A filter that paints every pixel in color, keeping the pixel's alpha times color's alpha. */
    public ColorMatrixColorFilter createColorFilter(int color) {
        float a = (color >>> 24) / 255f;
        return new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                0, 0, 0, 0, (color >> 16) & 0xFF,
                0, 0, 0, 0, (color >> 8) & 0xFF,
                0, 0, 0, 0, color & 0xFF,
                0, 0, 0, a, 0}));
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
