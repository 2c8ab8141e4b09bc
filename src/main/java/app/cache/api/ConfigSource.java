package app.cache.api;

/**
 * Marker type; TemplateLoader keeps it and AbstractLoader ignores it.
 */
public interface ConfigSource {}
