/*
 * Empty options type taken, and not stored, by TableSchema's constructor.
 */
package app.cache.core;

public class TableSchemaOptions {
}
