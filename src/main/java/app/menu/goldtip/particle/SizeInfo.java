/*
 * Holds a width and a height, and records the same two values again as the initial size.
 */
package app.menu.goldtip.particle;

public class SizeInfo {
    public final int initialHeight;
    public final int initialWidth;
    public final int width, height;

    public SizeInfo(int w, int h) {
        this.width = w;
        this.height = h;
        this.initialWidth = w;
        this.initialHeight = h;
    }
}
