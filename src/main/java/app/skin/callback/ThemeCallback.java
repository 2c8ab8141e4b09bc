/*
 * Declares an empty interface that has no methods to implement.
 */
package app.skin.callback;

public interface ThemeCallback {
}
