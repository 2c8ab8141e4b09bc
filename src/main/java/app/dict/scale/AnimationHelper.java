package app.dict.scale;

/**
 * The resolution folder chosen for a screen and its scale factors, as ImeUtils.resolveScaleInfo
 * works them out.
 */
public class AnimationHelper {
    /** The smaller side of the default resolution. */
    public String targetSize;
    /** The smaller side of the chosen resolution: the folder name. */
    public String matchedSize;
    public float defaultScale = 1.0f;
    public float widthScale = 1.0f;
    public float heightScale = 1.0f;
    public float averageScale = 1.0f;
    public int screenWidth;
}
