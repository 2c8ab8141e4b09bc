/*
 * Keeps one child drawable per view state, keyed by the first id of a state array, and draws only
 * the selected child. setStateDrawable registers a child and re-runs state matching. onStateChange
 * and setState switch the selected child only when the first state id differs. draw falls back to
 * the child under key 0 when nothing is selected. The intrinsic size is the largest child width
 * and height, computed lazily by measure() and cached until another child is added. Alpha, color
 * filter, dither, bitmap filtering, scale and per-state tint are applied to every child.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.ime.composing.state.ViewState;

/**
 * 根据{@link android.view.View#setState(int[])}切换{@link android.graphics.drawable.Drawable}的{@link android.graphics.drawable.Drawable}</br>
 * 适用于面板按钮等支持states的{@link android.graphics.drawable.Drawable},<emphasis>任意states只能对应一种{@link android.graphics.drawable.Drawable}</emphasis>
 */
public class MultiStateDrawable extends ParentDrawable {
    /**
     * Keys are the first id of a state array. A second put for the same id replaces the earlier
     * child.
     */
    public SparseArray<TintableDrawable> stateDrawables;
    public TintableDrawable current;
    /**
     * Holds the very array passed to onStateChange, and only its first element is compared later.
     */
    public int[] currentState;
    public int maxWidth;
    public int maxHeight;
    /**
     * Cleared by setStateDrawable, so the next size query re-measures.
     */
    public boolean measured;

    public MultiStateDrawable() {
        //create an empty
        super("MultiStateDrawable");
        ViewState.init();
        stateDrawables = new SparseArray<>(5);
    }

    @Override
    public int getChildCount() {
        return stateDrawables.size();
    }

    @Override
    public void setScale(float scale) {
        if (stateDrawables != null && stateDrawables.size() > 0) {
            int countg = stateDrawables.size();
            for (int i = 0; i < countg; i++) {
                TintableDrawable td = stateDrawables.valueAt(i);
                td.setScale(scale);
            }
        }
    }

    public void applyTint(SparseIntArray colors) {

        if (stateDrawables != null && stateDrawables.size() > 0) {
            int countg = stateDrawables.size();
            for (int i = 0; i < countg; i++) {

                int key = stateDrawables.keyAt(i);
                TintableDrawable td = stateDrawables.valueAt(i);
                // Each child is tinted with the color stored under its own state key. Children
                // whose key is absent from colors keep their current filter.
                int stateColor = colors.get(key, 4178531);
                if (stateColor != 4178531) {
                    td.setColorFilter(createColorFilter(stateColor));
                }
            }
        }
    }

    @Override
    public TintableDrawable getChild(int index) {
        return stateDrawables.valueAt(index);
    }

    /**
     * 设置每个状态的{@link android.graphics.drawable.Drawable}
     *
     * @param states   {@link android.view.View#setState(int[])} states
     * @param drawable states对应的{@link android.graphics.drawable.Drawable}
     */
    public void setStateDrawable(int[] states, TintableDrawable drawable) {
        if (states != null && states.length > 0 && drawable != null) {
            // Only states[0] is used as the key; further entries in the array are ignored.
            stateDrawables.put(states[0], drawable);
            int[] state = (currentState == null ? ViewState.EMPTY_STATE : currentState);
            onStateChange(state);
            // Looked up again because onStateChange switches only when the first id differs. This
            // way, a child just stored for the already active state becomes current at once.
            current = (currentState == null ? null : stateDrawables.get(currentState[0]));
            measured = false;
        }
    }

    public final void measure() {
        measured = true;
        // Starting from -1, children 40x20 and 30x50 give 40x50. With no children, both values
        // stay -1.
        maxWidth = -1;
        maxHeight = -1;
        int length = stateDrawables.size();
        for (int i = 0; i < length; i++) {
            TintableDrawable d = stateDrawables.valueAt(i);
            int dw = d.getIntrinsicWidth();
            if (dw > maxWidth) {
                maxWidth = dw;
            }
            int dh = d.getIntrinsicHeight();
            if (dh > maxHeight) {
                maxHeight = dh;
            }
        }
    }

    /**
     * @param stateId {@link android.view.View#getState()}的返回值
     */
    public TintableDrawable getStateDrawable(int stateId) {

        return stateDrawables.get(stateId);
    }

    @Override
    public void draw(Canvas canvas) {

        // With no child selected, the child under key 0 is drawn as a fallback and stays in
        // current until the next state change.
        if (current == null) {
            current = stateDrawables.get(0);
        }
        if (current != null) {
            // Bounds are copied to the child at draw time, since onBoundsChange does nothing here.
            current.setBounds(getBounds());
            current.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        if (!measured) {
            measure();
        }
        return maxHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        if (!measured) {
            measure();
        }
        return maxWidth;
    }

    public int getOpacity() {
        return 0;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        if (stateSet != null && stateSet.length > 0) {

            // Only the first state id is compared, so a new array with the same first id returns
            // false and keeps the current child. Returning true reports that the drawable changed.
            if (currentState == null || currentState[0] != stateSet[0]) {

                currentState = stateSet;
                // Becomes null when no child is stored for the new id; draw then falls back to key
                // 0.
                current = stateDrawables.get(currentState[0]);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setState(int[] stateSet) {
        return onStateChange(stateSet);
    }

    @Override
    public int[] getState() {
        return currentState == null ? ViewState.EMPTY_STATE : currentState;
    }

    @Override
    public void setAlpha(int alpha) {
        int length = stateDrawables.size();
        for (int i = 0; i < length; i++) {
            stateDrawables.valueAt(i).setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

        int length = stateDrawables.size();
        for (int i = 0; i < length; i++) {
            stateDrawables.valueAt(i).setColorFilter(colorFilter);
        }
    }

    @Override
    public void setDither(boolean dither) {
        super.setDither(dither);
        int length = stateDrawables.size();
        for (int i = 0; i < length; i++) {
            stateDrawables.valueAt(i).setDither(dither);
        }
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        super.setFilterBitmap(filter);
        int length = stateDrawables.size();
        for (int i = 0; i < length; i++) {
            stateDrawables.valueAt(i).setFilterBitmap(filter);
        }
    }
}
