/*
 * Declares no methods; ResourceProvider extends it, so every provider is one.
 */
package app.cache.api2;

public interface PreferenceHolder {

}
