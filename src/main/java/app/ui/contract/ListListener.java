/*
 * Declares an empty interface that has no methods to implement.
 */
package app.ui.contract;

public interface ListListener {
}
