/*
 * Fills with a solid color chosen by view state. A map from the first id of a state array to an
 * ARGB color supplies the color, which is pushed through setColor whenever the state's first id
 * changes. setAlpha scales the current color's own alpha and stores the result in state.alpha,
 * which getOpacity reads. applyTint can replace stored state colors and the normal color, while
 * plain color filters are ignored.
 */
package app.drawable;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.util.SparseIntArray;

import app.ime.composing.state.ViewState;

/**
 * 根据<emphasis>{@link android.view.View}/link android.view.View#setState(int[])}</emphasis>
 * 的states设置填充色的{@link android.graphics.drawable.Drawable}</br>
 * <p/>
 * <emphasis>任意states只能对应一种填充色</emphasis>
 */
public class StateColorDrawable extends SolidColorDrawable {
    public SparseIntArray stateColors;
    public int currentColor;
    public int[] currentState;

    public StateColorDrawable() {
        //create an empty
        super(null);
        ViewState.init();
        stateColors = new SparseIntArray(5);
    }

    /**
     * 设置每个状态的填充色
     *
     * @param states   {@link android.view.View#setState(int[])} states
     * @param argbData {@link android.graphics.Color})
     */
    public void setStateColor(int[] states, int argbData) {
        if (states != null && states.length > 0) {
            // Only states[0] is the key. Storing re-runs matching against the current state, which
            // changes color only if the first id differs.
            stateColors.put(states[0], argbData);
            int[] state = (currentState == null ? ViewState.EMPTY_STATE : currentState);
            onStateChange(state);
        }
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        // ignore
    }

    @Override
    public int getOpacity() {
        // state.alpha holds a full ARGB value, so its top byte is the alpha: 0 gives TRANSPARENT,
        // 255 gives OPAQUE, and anything else gives TRANSLUCENT.
        int alpha = state.alpha >>> 24;
        if (alpha == 0) {
            return PixelFormat.TRANSPARENT;
        } else if (alpha == 0xFF) {
            return PixelFormat.OPAQUE;
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        final ColorState state = this.state;
        final int color = state.color;
        final int prevAlpha = state.alpha;
        // Maps 0..255 onto 0..256 (255 becomes 256, 128 becomes 129), so the shift by 8 below
        // keeps full alpha. For example, base 255 with alpha 255 gives 255 * 256 >> 8 = 255.
        alpha += alpha >> 7;
        final int baseAlpha = color >>> 24;
        final int useAlpha = baseAlpha * alpha >> 8;
        // Shifting left then unsigned right clears the top byte, keeping the RGB bits. The scaled
        // alpha is then placed in the top byte, and a redraw is requested only when the result
        // changed.
        state.alpha = (color << 8 >>> 8) | (useAlpha << 24);

        if (prevAlpha != state.alpha) {
            invalidateSelf();
        }
    }

    @Override
    public void applyTint(SparseIntArray colors) {
        for (int i = 0; i < stateColors.size(); i++) {
            int key = stateColors.keyAt(i);
            int stateColor = colors.get(key, 4178531);
            if (stateColor != 4178531) {
                // replace with new color
                stateColors.put(key, stateColor);
                // onStateChange with the unchanged state returns false. So when the updated key is
                // the active one, the new color is applied here directly.
                if (!onStateChange(getState()) && currentState != null && currentState[0] == key) {
                    currentColor = stateColor;
                    setColor(stateColor);
                }
            }
        }
        // The normal color under key 0 is applied last, over any color the state loop just set.
        int normalColor = colors.get(0, 4178531);
        if (normalColor != 4178531) {
            setColor(normalColor);
        }
    }

    public int[] getState() {
        return currentState == null ? ViewState.EMPTY_STATE : currentState;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {

        if (stateSet != null && stateSet.length > 0) {

            if (currentState == null || currentState[0] != stateSet[0]) {

                currentState = stateSet;
                // An id with no stored color yields 0 from SparseIntArray.get, which is fully
                // transparent ARGB.
                currentColor = stateColors.get(currentState[0]);
                setColor(currentColor);
                return true;
            }
        }
        return false;
    }

    public boolean setState(int[] stateSet) {
        return onStateChange(stateSet);
    }
}
