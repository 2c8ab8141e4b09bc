package app.userdata.remote;

/**
 * Where a skin user finds its image and font files: per layer (1 is the custom theme), whether the
 * layer is in use and the folder of each file kind.
 */
public interface PhraseExporter {

    /** png: the theme's res folder; ttf: the theme's root folder. */
    enum ExportFormat {
        png, ttf
    }

    /** The layer this exporter serves: 1 the theme, 2 custom candidates, 4 the menu. */
    int getKind();

    boolean isEnabled(int type);

    String getPath(ExportFormat format, boolean skin, int kind);
}
