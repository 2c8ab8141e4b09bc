/*
 * Empty options type taken, and not stored, by CacheConfig's constructor.
 */
package app.cache.core;

public class ConfigOptions {

}
