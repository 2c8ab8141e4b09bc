/*
 * Empty marker interface that declares no methods.
 */
package app.download.ipc;

public interface OperationClient {
}
