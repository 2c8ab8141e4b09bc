/*
 * Draws one child drawable rotated by angle degrees about a pivot given as fractions of the
 * bounds, with the centre as the default. As a Runnable it animates itself: while running is true,
 * each run invalidates, schedules the next run delay milliseconds later and adds step to the angle
 * modulo 360. Unscheduling clears running, so the next run stops the loop. Scale, tint, filters,
 * state, visibility and bounds go to the child. A missing child gives a child count of 0, size -1
 * and opacity 0.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.SparseIntArray;

public class RotateAnimationDrawable extends ParentDrawable implements Runnable {

    public TintableDrawable drawable;

    /**
     * These are fractions of the bounds width and height, not pixels; 0.5 is the centre.
     */
    public float pivotX = 0.5f;
    public float pivotY = 0.5f;

    public int angle;
    public int step;
    /**
     * Milliseconds between frames, added to SystemClock.uptimeMillis as scheduleSelf expects.
     */
    public int delay;
    public boolean running;

    public RotateAnimationDrawable(TintableDrawable drawable) {
        super("RotateAnimationDrawable");

        this.drawable = drawable;
    }

    @Override
    public int getChildCount() {
        return this.drawable == null ? 0 : 1;
    }

    @Override
    public void setScale(float scale) {
        if (this.drawable != null) {
            this.drawable.setScale(scale);
        }
    }

    @Override
    public TintableDrawable getChild(int index) {
        if (this.drawable != null && index == 0) {
            return this.drawable;
        }

        return null;
    }

    @Override
    public void clearColorFilter() {
        if (this.drawable != null) {
            this.drawable.clearColorFilter();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.drawable == null) return;

        // The save and restoreToCount pair keeps the rotation from affecting whatever is drawn
        // after this drawable.
        int count = canvas.save();
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        float px = width * this.pivotX;
        float py = height * this.pivotY;

        // The pivot is converted to canvas coordinates: bounds left 10, width 100 and pivotX 0.5
        // give x 60.
        canvas.rotate(this.angle, px + bounds.left, py + bounds.top);

        this.drawable.draw(canvas);

        canvas.restoreToCount(count);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.drawable != null ? this.drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.drawable != null ? this.drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getOpacity() {
        return this.drawable != null ? this.drawable.getOpacity() : 0;
    }

    @Override
    public int[] getState() {
        return this.drawable != null ? this.drawable.getState() : super.getState();
    }

    @Override
    public boolean isStateful() {
        return this.drawable != null ? this.drawable.isStateful() : false;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (this.drawable != null) {
            this.drawable.setBounds(bounds);
        }
    }

    @Override
    public void run() {
        if (this.running) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + this.delay);
            // Example: angle 350 with step 30 becomes 380, then 20 after the modulo.
            angle += step;
            angle %= 360;
        } else {
            // Once running is false, run removes any pending callback for itself instead of
            // rescheduling, which ends the loop.
            this.running = false;
            super.unscheduleSelf(this);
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
    public void setDither(boolean dither) {
        if (this.drawable != null) {
            this.drawable.setDither(dither);
        }
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (this.drawable != null) {
            this.drawable.setFilterBitmap(filter);
        }
    }

    @Override
    public boolean setState(int[] stateSet) {
        return this.drawable != null ? this.drawable.setState(stateSet) : super.setState(stateSet);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return this.drawable != null ? this.drawable.setVisible(visible, restart)
                                     : super.setVisible(visible, restart);
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        // Clearing the flag here means a run already in flight also stops instead of rescheduling.
        this.running = false;
        super.unscheduleSelf(what);
    }

    @Override
    public void applyTint(SparseIntArray tints) {
        // The tint goes to the child as a colour filter; 4178531, the default for a missing key 0,
        // leaves the child untouched.
        int color = tints.get(0, 4178531);

        if (color != 4178531) {
            ColorMatrixColorFilter filter = createColorFilter(color);

            if (this.drawable != null) {
                this.drawable.setColorFilter(filter);
            }
        }
    }
}
