package app.dict.scale;


/**
 * Scale factors of a layout drawn for one resolution and shown on the current screen.
 */
public class LayoutMetrics {
    /** The smaller side of the requested resolution. */
    public String targetSize;
    public float defaultScale = 1.0f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float scale = 1.0f;
    public int screenWidth;
    /** The smaller side of the chosen resolution, e.g. "720": the folder name. */
    public String matchedSize;
}
