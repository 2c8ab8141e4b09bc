/*
 * Declares a single callback run when the symbols change.
 */
package app.userdata.remote;

public interface SymbolChangeListener {
    void onTrigger();
}
