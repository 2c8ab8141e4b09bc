/*
 * Marker interface with no methods; ComposingTracker implements it.
 */
package input.composing.callback;

public interface ComposingCallback {
}
