/*
 * Declares an empty holder type with no fields or methods.
 */
package app.menu.screen;

public class SpecHolder {
}
