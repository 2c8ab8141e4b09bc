/*
 * Holds a source bitmap and, on every bounds change, builds a BitmapDrawable scaled and cropped to
 * the new size, which draw then renders. Alpha and color filter are kept in fields so they can be
 * reapplied to each rebuilt drawable. Before the first bounds change nothing is drawn, and opacity
 * is 0. The bitmap taken from the previous drawable is recycled unless it is the source bitmap
 * itself.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;

import app.image.bitmap.BitmapUtils;

/**
 * the scaled image {@link android.graphics.drawable.Drawable}
 */
public class ScaledBitmapDrawable extends TintableDrawable {
    public Context context;
    public Bitmap bitmap;
    public Rect srcRect;
    public BitmapDrawable drawable;

    //for later restore
    public int alpha;
    public ColorFilter colorFilter;

    public ScaledBitmapDrawable(Context context, Bitmap bitmap, Rect srcRect, String name) {

        super(name);
        this.context = context;
        this.bitmap = bitmap;

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (srcRect == null) {
            this.srcRect = new Rect(0, 0, bw, bh);
        } else {
            // The caller's srcRect is clamped to the bitmap in place and kept. For example, (-5,
            // 0, 120, 80) on a 100x60 bitmap becomes (0, 0, 100, 60).
            srcRect.left = srcRect.left < 0 ? 0 : srcRect.left;
            srcRect.top = srcRect.top < 0 ? 0 : srcRect.top;
            srcRect.right = (srcRect.right > bw ? bw : srcRect.right);
            srcRect.bottom = (srcRect.bottom > bh ? bh : srcRect.bottom);
            this.srcRect = srcRect;
        }

        // -1 marks that no alpha has been set, so onBoundsChange leaves the new drawable's default
        // alpha alone.
        this.alpha = -1;
        this.colorFilter = null;
    }

    @Override
    public void setScale(float scale) {
        // ignore
    }

    @Override
    public void applyTint(SparseIntArray colors) {
        // ignore
    }

    @Override
    public void draw(Canvas canvas) {

        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        if (drawable == null) {
            return 0;
        } else {
            return drawable.getOpacity();
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {

        Bitmap oldBitmap = drawable == null ? null : BitmapUtils.drawableToBitmap(drawable);

        // scale
        Bitmap scaled;
        int displayW = bounds.width();
        int displayH = bounds.height();
        float scale = BitmapUtils.computeScale(bitmap.getWidth(), bitmap.getHeight(), displayW, displayH, true);
        // Scaling and cropping happen only when the computed scale is at most 8. Above that, the
        // source bitmap is used as it is.
        if (scale <= 8.0f) {
            scaled = BitmapUtils.scaleAndCropToRect(bitmap, displayW, displayH, srcRect, false);
        } else {
            scaled = bitmap;
        }
        // release
        if (oldBitmap != null && oldBitmap != bitmap) {
            oldBitmap.recycle();
        }

        drawable = BitmapUtils.toBitmapDrawable(context, scaled);
        drawable.setBounds(bounds);
        if (alpha >= 0) {
            // restore the alpha
            drawable.setAlpha(alpha);
        }
        // Reapplied every time, so a null filter clears any filter on the new drawable.
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (drawable != null) {
            drawable.setAlpha(this.alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        if (drawable != null) {
            drawable.setColorFilter(this.colorFilter);
        }
    }
}
