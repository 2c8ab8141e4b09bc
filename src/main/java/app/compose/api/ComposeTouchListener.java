/*
 * Callback contract: one method receives a MotionEvent and returns a boolean result.
 */
package app.compose.api;

import android.view.MotionEvent;

public interface ComposeTouchListener {
    boolean onComposeTouch(MotionEvent event);
}
