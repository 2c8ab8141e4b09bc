/*
 * Builds an E from value and default string maps, with a settable ConfigSource.
 */
package app.cache.api;

import java.util.HashMap;

public interface ConfigLoader<E> {
    E load(HashMap<String, String> values, HashMap<String, String> defaults);

    void setSource(ConfigSource source);
}
