/*
 * Declares an empty interface with no methods, used only as a type tag.
 */
package app.compose.api;

public interface ComposeTarget {
}
