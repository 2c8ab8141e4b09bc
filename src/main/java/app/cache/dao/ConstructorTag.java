/*
 * Empty class whose instances the handler constructors accept and ignore.
 */
package app.cache.dao;

public class ConstructorTag {
    public ConstructorTag() {
    }
}
