/*
 * Enumerates two modes, none and cover, with no extra state.
 */
package app.cache.model;

public enum CoverMode {
    none,
    cover;

    private CoverMode() {
    }
}
