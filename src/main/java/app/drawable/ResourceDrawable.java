/*
 * Loads a drawable from a resource id through the context's resources. Drawing, sizing, opacity,
 * bounds, alpha and colour filters are forwarded to it, and scale is ignored. Most forwards check
 * the loaded drawable for null and then do nothing or report 0. Tinting turns the colour under key
 * 0 into a colour filter.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import app.report.util.ReportUtils;

public class ResourceDrawable extends TintableDrawable {

    public Drawable drawable;

    public ResourceDrawable(Context context, int resource) {
        super(ReportUtils.concatInt("res-drawable-", resource));

        this.drawable = context.getResources().getDrawable(resource);
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void applyTint(SparseIntArray tints) {
        // A tint equal to the 4178531 default means key 0 was absent, so nothing changes.
        int color = tints.get(0, 4178531);

        if (color != 4178531) {
            ColorMatrixColorFilter filter = createColorFilter(color);

            // The filter is still built from the colour before this check, but it is applied only
            // when a drawable was loaded.
            if (this.drawable != null) {
                this.drawable.setColorFilter(filter);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.drawable != null) {
            this.drawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return this.drawable == null ? 0 : this.drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.drawable == null ? 0 : this.drawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        // With no drawable, 0 is reported for opacity, the same fallback used for both sizes.
        return this.drawable == null ? 0 : this.drawable.getOpacity();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (this.drawable != null) {
            this.drawable.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.drawable != null) {
            this.drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (this.drawable != null) {
            this.drawable.setColorFilter(cf);
        }
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        if (this.drawable != null) {
            this.drawable.setColorFilter(color, mode);
        }
    }

    @Override
    public Drawable mutate() {
        // Mutates the wrapped drawable so its state is no longer shared, and returns this wrapper
        // rather than the inner drawable so callers keep using the wrapper.
        this.drawable.mutate();
        return this;
    }
}
