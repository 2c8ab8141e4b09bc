/*
 * Empty interface in the overlay package; it declares no methods.
 */
package app.menu.overlay;

public interface Callback {
}
