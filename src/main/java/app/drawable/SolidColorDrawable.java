/*
 * Fills its bounds with one colour kept in a ColorState, which also serves as the ConstantState.
 * Drawables made by newDrawable share those values until mutate gives this drawable a private
 * copy. The state's color field is the base colour and its alpha field is the full ARGB value that
 * is drawn. setColor writes both fields, while setAlpha rewrites only the alpha byte of the drawn
 * value, scaled from the base colour's alpha. Drawing, getAlpha and getOpacity read the top byte
 * of the drawn value.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

public class SolidColorDrawable extends TintableDrawable {

    public int intrinsicWidth;
    public int intrinsicHeight;

    public boolean mutated;

    public ColorState state;

    public SolidColorDrawable() {
        this(null);
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        this.state.changingConfigurations = super.getChangingConfigurations() | this.state.changingConfigurations;

        return this.state;
    }

    public SolidColorDrawable(ColorState state) {
        super("color-drawable");

        this.intrinsicWidth = -1;
        // -1 reports no intrinsic size, so the drawable takes whatever bounds it is given.
        this.intrinsicHeight = -1;

        // Copying here means the state passed in is never modified. A null state leaves every
        // field at zero, a fully transparent colour that draw skips.
        this.state = new ColorState(state);
    }

    @Override
    public void setScale(float scale) {
        // nothing to be done, the scale is useless for this drawable.
    }

    @Override
    public void applyTint(SparseIntArray tints) {
        int color = tints.get(0, 4178531);

        if (color != 4178531) {
            setColor(color);
        }
    }

    public void setColor(int color) {
        // Any setColor also resets the drawn value to the new colour, which drops an alpha applied
        // earlier by setAlpha.
        if (this.state.color != color || this.state.alpha != color) {
            invalidateSelf();

            this.state.alpha = color;
            this.state.color = color;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if ((this.state.alpha >>> 24) == 0) {
            return;
        }

        Rect bounds = getBounds();

        if (bounds.isEmpty()) {
            return;
        }

        int count = canvas.save();

        // Clipping first limits drawColor, which fills the whole canvas, to the bounds; restoring
        // removes the clip again.
        canvas.clipRect(bounds);
        canvas.drawColor(this.state.alpha);
        canvas.restoreToCount(count);
    }

    @Override
    public int getAlpha() {
        return this.state.alpha >>> 24;
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | this.state.changingConfigurations;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        final int alpha = this.state.alpha >>> 24;

        if (alpha == 0x00) {
            return PixelFormat.TRANSPARENT;
        }

        if (alpha == 0xFF) {
            return PixelFormat.OPAQUE;
        }

        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public Drawable mutate() {
        // This runs once. Afterwards, changes to colour and alpha no longer reach drawables
        // created from the old shared state.
        if (!this.mutated && super.mutate() == this) {
            this.state = new ColorState(this.state);
            this.mutated = true;
        }

        return this;
    }

    @Override
    public void setAlpha(int alpha) {
        final int color = this.state.color;
        final int prevAlpha = this.state.alpha;

        // Maps 0..255 to 0..256 so that 255 leaves the base alpha unchanged. Example: base colour
        // 0x80FF0000 (alpha 128) with setAlpha(128) gives 129, and 128*129>>8 = 64.
        alpha += alpha >> 7; // make it 0..256
        final int baseAlpha = color >>> 24;
        final int useAlpha = baseAlpha * alpha >> 8;

        // Keeps the base colour's RGB bits and puts the scaled alpha in the top byte.
        this.state.alpha = (color << 8 >>> 8) | (useAlpha << 24);

        if (prevAlpha != this.state.alpha) {
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    public static final class ColorState extends Drawable.ConstantState {
        public int color;
        public int alpha;
        public int changingConfigurations;

        @Override
        public int getChangingConfigurations() {
            return this.changingConfigurations;
        }

        @Override
        public Drawable newDrawable() {
            return new SolidColorDrawable(this);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new SolidColorDrawable(this);
        }

        public ColorState(ColorState state) {
            if (state != null) {
                this.color = state.color;
                this.alpha =  state.alpha;
                this.changingConfigurations = state.changingConfigurations;
            }
        }
    }
}
