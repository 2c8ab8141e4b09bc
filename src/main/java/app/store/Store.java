/*
 * Marker interface with no methods; the tasks cast it to CacheStore before use.
 */
package app.store;

public interface Store
{
}
