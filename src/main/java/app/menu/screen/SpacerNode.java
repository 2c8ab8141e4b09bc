/*
 * Declares an empty spacer type with no fields or methods.
 */
package app.menu.screen;

public class SpacerNode {
}
