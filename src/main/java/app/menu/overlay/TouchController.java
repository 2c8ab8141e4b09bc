/*
 * Receives touch events plus start, end, update, reset and close calls.
 */
package app.menu.overlay;

import android.view.MotionEvent;

public interface TouchController {
    void close();

    void endPinyin();

    void onTouch(MotionEvent event);

    void reset();

    void startPinyin();

    void update();
}
