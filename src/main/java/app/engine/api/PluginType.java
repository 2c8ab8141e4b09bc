package app.engine.api;

/**
 * Constants are used as declared; reordering them changes ordinal() values and compareTo results.
 */
public enum PluginType {
    /**
     * skin plugin
     */
    eSkin,
    /**
     * Symbol plugin
     */
    eSymbole,
    /**
     * emoji plugin
     */
    eEmoji,
    /**
     * guide plugin
     */
    eGuide,
    /**
     * emoticon plugin
     */
    eEmoticon,
    /**
     * Menu plugin
     */
    eMenu,
    /**
     * Plugin plugin
     */
    ePlugin,
    /**
     * default plugin
     */
    eDefault,
    /**
     * adapter plugin
     */
    eAdapter
}
