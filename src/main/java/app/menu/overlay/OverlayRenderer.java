/*
 * Contract for drawing onto a canvas and for touch handling, which returns a boolean.
 */
package app.menu.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface OverlayRenderer {
    void drawOverlay(Canvas canvas);

    boolean handleTouch(MotionEvent motionEvent);
}
