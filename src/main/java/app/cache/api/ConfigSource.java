package app.cache.api;

import java.util.HashMap;

/**
 * Resolves a value that a loader refers to by type and key; TemplateLoader keeps it and
 * AbstractLoader ignores it.
 */
public interface ConfigSource {
    Object resolveValue(int type, String key, HashMap<String, String> configs);
}
