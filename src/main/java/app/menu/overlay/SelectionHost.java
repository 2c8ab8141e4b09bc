/*
 * Exposes the selected index, the expanded and ready states, per-position selectability, and a
 * listener setter.
 */
package app.menu.overlay;

import ui.layout.LayoutMarker;

public interface SelectionHost {
    int getSelectedIndex();

    boolean isExpanded();

    boolean isPositionSelectable(int position);

    boolean isReady();

    void setListener(LayoutMarker layoutMarker);
}
