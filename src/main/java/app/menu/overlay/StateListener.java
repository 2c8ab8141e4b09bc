/*
 * Accepts a layout callback and an index value from outside code.
 */
package app.menu.overlay;

import ui.layout.LayoutTag;

public interface StateListener {
    void setCallback(LayoutTag callback);

    void setIndex(int index);
}
