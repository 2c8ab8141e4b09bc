/*
 * Declares an empty marker interface with no methods to implement.
 */
package app.engine.api;

public interface TaskMarker {

}
