/*
 * Callback pair a ServiceConnector fires whenever its connected flag flips either way.
 */
package app.core;

public interface ConnectionListener {

    void onConnected();

    void onDisconnected();

}
