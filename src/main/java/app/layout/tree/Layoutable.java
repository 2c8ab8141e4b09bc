/*
 * Marker interface with no members; LayoutProvider implements it.
 */
package app.layout.tree;

public interface Layoutable {
}
