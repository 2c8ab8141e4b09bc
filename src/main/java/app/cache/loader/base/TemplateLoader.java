/*
 * Loader that keeps the ConfigSource it is given. Before the usual reset, putValue and build
 * steps, it runs the synchronized applyMaps hook, empty here, on both maps.
 */
package app.cache.loader.base;

import app.cache.api.ConfigSource;

import java.util.HashMap;

public abstract class TemplateLoader<E> extends AbstractLoader<E> {
    public ConfigSource source;

    @Override
    public E load(HashMap<String, String> values, HashMap<String, String> defaults) {
        applyMaps(values, defaults);
        loadValues(values);
        return build();
    }

    @Override
    public void setSource(ConfigSource source) {
        this.source = source;
    }

    public synchronized void applyMaps(HashMap<String, String> values, HashMap<String, String> defaults) {}
}
