/*
 * Declares an empty marker interface with no methods.
 */
package app.ime.manager;

public interface DictObserver {}
