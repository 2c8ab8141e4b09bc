/*
 * Empty marker interface with no methods of its own.
 */
package app.cache.engine;

public interface DecoderMarker {
}
