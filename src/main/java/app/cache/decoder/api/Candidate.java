/*
 * Empty interface with no members in the decoder api package.
 */
package app.cache.decoder.api;

public interface Candidate {
}
