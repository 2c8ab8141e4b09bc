/*
 * Empty interface that declares no methods, so implementing it requires nothing.
 */
package app.analyse.listener;

public interface Dispatcher {
}
