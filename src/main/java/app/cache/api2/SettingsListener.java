/*
 * Declares no methods; the facade hands instances straight to the shared engine.
 */
package app.cache.api2;

public interface SettingsListener {

}
