/*
 * Pairs a ComposingContainer callback with a bounds rectangle; onGridUpdated does nothing here.
 */
package widget.grid;

import android.graphics.Rect;

public class GridSlot {
    public final Rect bounds;
    public ComposingContainer callback;

    public GridSlot(ComposingContainer _callback) {
        this.callback = _callback;
        this.bounds = new Rect();
    }

    public void onGridUpdated(LayoutItem grid) {
    }
}
