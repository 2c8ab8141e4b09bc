/*
 * Lists two input modes, Normal and Escape, with no further data.
 */
package app.ini;

public enum InputMode {
    Normal,
    Escape;

    private InputMode() {
    }
}
