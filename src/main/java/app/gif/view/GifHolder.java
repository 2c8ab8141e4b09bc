/*
 * Empty class with no fields, methods or state.
 */
package app.gif.view;

public class GifHolder {
}
