/*
 * Empty marker interface in the gold tip package; it declares no methods.
 */
package app.menu.goldtip;

public interface TipMarker {
}
