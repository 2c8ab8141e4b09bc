/*
 * Holds two child drawables and shows one of them, current, which starts as first. Scale, tint and
 * bounds go to both children. Drawing, size, opacity, alpha, colour filter and state come from
 * current alone. Null children are skipped and left out of the child count.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.util.SparseIntArray;

public class SwitchDrawable extends ParentDrawable {

    public TintableDrawable current;
    public TintableDrawable first;
    public TintableDrawable second;

    public SwitchDrawable(TintableDrawable first, TintableDrawable second) {
        super("SwitchDrawable");

        this.first = first;
        this.second = second;

        this.current = this.first;
    }

    @Override
    public int getChildCount() {
        int count = 0;

        if (this.first != null) {
            count++;
        }

        if (this.second != null) {
            count++;
        }

        return count;
    }

    @Override
    public TintableDrawable getChild(int index) {
        int count = 0;

        if (this.first != null) {
            count++;
        }

        if (this.second != null) {
            count++;
        }

        if (index >= 0 && index < count) {
            if (index == 0) {
                // When first is null, second is the only child and is reported at index 0. Index 1
                // is valid only when both children are set.
                return this.first == null ? this.second : this.first;
            } else if (index == 1) {
                return this.second;
            }
        }

        return null;
    }

    @Override
    public void setScale(float scale) {
        if (this.first != null) {
            this.first.setScale(scale);
        }

        if (this.second != null) {
            this.second.setScale(scale);
        }
    }

    @Override
    public void applyTint(SparseIntArray tints) {
        if (this.first != null) {
            this.first.applyTint(tints);
        }

        if (this.second != null) {
            this.second.applyTint(tints);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.current != null) {
            this.current.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // With no current child, the size falls back to the base Drawable size.
        return (this.current != null) ? this.current.getIntrinsicHeight() : super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return (this.current != null) ? this.current.getIntrinsicWidth() : super.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return (this.current != null) ? this.current.getOpacity() : 0;
    }

    @Override
    public boolean isStateful() {
        return this.current != null && this.current.isStateful();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (this.current != null) {
            this.current.setBounds(bounds);
        }

        // Both children get the bounds, not only current, so whichever child becomes current
        // already has the right bounds.
        if (this.first != null) {
            this.first.setBounds(bounds);
        }

        if (this.second != null) {
            this.second.setBounds(bounds);
        }

        super.onBoundsChange(bounds);
    }

    /**
     * Alpha and colour filter reach only current, so the other child keeps whatever values it had
     * before.
     */
    @Override
    public void setAlpha(int alpha) {
        if (this.current != null) {
            this.current.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (this.current != null) {
            this.current.setColorFilter(cf);
        }
    }

    @Override
    public boolean setState(int[] stateSet) {
        // With no current child, the state goes to the base Drawable.
        return this.current != null ? this.current.setState(stateSet) : super.setState(stateSet);
    }
}
