/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package app.assist.binder;

public interface AssistCallback {
}
