package common.graphics;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawing helpers for canvas-drawn cells.
 */
public class CanvasUtils {
    /**
     * Colour 0 removes the tint.
     */
    public static void setTint(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        if (color == 0) {
            drawable.clearColorFilter();
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
