/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package app.cache.dao;

public class UnusedMarker {
}
