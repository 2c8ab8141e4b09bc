/*
 * Declares an empty type with no members; lookupHost names arrays of it as its return type.
 */
package app.httpdns;

public class HostInfo {
}
