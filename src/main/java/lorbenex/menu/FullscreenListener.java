/*
 * Empty interface that declares no methods or constants.
 */
package lorbenex.menu;

public interface FullscreenListener {
}
