/*
 * Empty placeholder type taken by the TaskResultHandler constructor.
 */
package app.cache.executor;

public class Noop {}
