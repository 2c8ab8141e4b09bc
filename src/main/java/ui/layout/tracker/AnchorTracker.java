package ui.layout.tracker;

import android.view.View;

/**
 * Keeps the view that long-press balloons are anchored to.
 */
public class AnchorTracker {
    public View anchor;

    public void attach(View anchor) {
        this.anchor = anchor;
    }
}
