/*
 * Declares no methods, so any class can implement it as a marker.
 */
package app.theme.callback;

public interface Payload {
}
