/*
 * Reports a current int value together with its maximum.
 */
package app.menu.overlay;

public interface ValueRange {
    int getCurrentValue();

    int getMaxValue();
}
