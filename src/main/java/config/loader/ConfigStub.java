/*
 * Empty class with no members in the config.loader package.
 */
package config.loader;

public class ConfigStub {
}
