/*
 * Wraps a BitmapDrawable and reports the bitmap's pixel size times the last scale as its intrinsic
 * size. draw hands the bitmap drawable the shared LayoutItem.tempRect, after passing it through
 * UiUtils.logBounds together with the current bounds, turns on bitmap filtering and draws. Alpha,
 * colour filter and opacity go to the bitmap drawable, and tinting builds a colour filter from key
 * 0.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import app.ui.UiUtils;
import widget.grid.LayoutItem;

public class ScalableBitmapDrawable extends TintableDrawable {

    public BitmapDrawable drawable;
    public boolean debugBounds;
    public int width;
    public int height;

    public ScalableBitmapDrawable(BitmapDrawable drawable, String name) {
        super(name);

        this.drawable = drawable;
        // The unscaled bitmap size is the starting intrinsic size, as if scale were 1.
        this.width = this.drawable.getBitmap().getWidth();
        this.height = this.drawable.getBitmap().getHeight();
    }


    @Override
    public void setScale(float scale) {
        // Each call scales from the bitmap size, so calls don't compound. The cast truncates, so
        // 45 px at 0.7 becomes 31.
        this.width = (int) (this.drawable.getBitmap().getWidth() * scale);
        this.height = (int) (this.drawable.getBitmap().getHeight() * scale);
    }


    @Override
    public void draw(Canvas canvas) {
        UiUtils.logBounds(LayoutItem.tempRect, this, debugBounds, getBounds());
        this.drawable.setBounds(LayoutItem.tempRect);

        // Filtering smooths the bitmap when the target rect differs from its pixel size.
        this.drawable.setFilterBitmap(true);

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
        return this.drawable.getOpacity();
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
        int color = tints.get(0, 4178531);

        if (color != 4178531) {
            ColorMatrixColorFilter filter = createColorFilter(color);
            this.drawable.setColorFilter(filter);
        }
    }
}
