/*
 * Empty options type taken, and not stored, by TableInfo's constructor.
 */
package app.cache.core;

public class TableOptions {
}
