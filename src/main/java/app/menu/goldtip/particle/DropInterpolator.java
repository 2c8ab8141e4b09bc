/*
 * Interpolator that holds the output at 1 for the first 90% of the input, then lowers it in a
 * straight line to 0 at the end.
 */
package app.menu.goldtip.particle;

import android.view.animation.Interpolator;

public final class DropInterpolator implements Interpolator {
    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float inputValue) {
        if (inputValue >= 0.9f) {
            // For example, 0.95 gives 1 − 0.05 × 10 = 0.5, and 1.0 gives 0.
            return 1.0f - ((inputValue - 0.9f) * 10.0f);
        }
        return 1.0f;
    }
}
