/*
 * Touch callback that passes a MotionEvent together with a LayoutItem and returns a boolean
 * result.
 */
package ui.layout;

import android.view.MotionEvent;

import widget.grid.LayoutItem;

public interface TouchListener {

    public boolean onTouch(LayoutItem data, MotionEvent event);

}
