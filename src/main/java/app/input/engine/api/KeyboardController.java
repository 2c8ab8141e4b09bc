/*
 * Sets a keyboard's mode, bounds and enabled state, and resets it.
 */
package app.input.engine.api;

public interface KeyboardController {
    void setMode(int mode);

    void setLayout(int left, int top, int right, int bottom);

    void setEnabled(boolean enabled);

    void reset();
}
