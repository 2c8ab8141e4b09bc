/*
 * Declares no methods; ImeEngine.getCacheListener returns this type.
 */
package app.cache.api2;

public interface CacheListener {

}
