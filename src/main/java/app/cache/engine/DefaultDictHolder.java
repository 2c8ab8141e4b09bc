/*
 * Single shared Candidate instance, reachable only through INSTANCE, with no members of its own.
 */
package app.cache.engine;

import app.cache.decoder.api.Candidate;

public final class DefaultDictHolder implements Candidate {

    public static final DefaultDictHolder INSTANCE = new DefaultDictHolder();

    private DefaultDictHolder() {
    }

}
