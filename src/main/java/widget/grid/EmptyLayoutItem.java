/*
 * Declares an empty class with no fields or methods.
 */
package widget.grid;

public class EmptyLayoutItem {}
