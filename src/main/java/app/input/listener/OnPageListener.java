/*
 * Interface with no members; implementers need no methods.
 */
package app.input.listener;

public interface OnPageListener {

}
