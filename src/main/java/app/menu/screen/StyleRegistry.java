/*
 * Marker interface with no methods, implemented by the menu manager.
 */
package app.menu.screen;

public interface StyleRegistry {
}
