package app.skin;

/**
 * The choices of the user-defined skin screen that the .it package is built from.
 */
public class SkinParams {
    /** 0 default keyboard style, 1 androidL. */
    public int keyboardStyleIndex;
    /** 0 writes lower-case pinyin letters into the skin. */
    public int capitalMode;
    /** Font color as AARRGGBB hex. */
    public String textColor;
    /** Key text size ratio. */
    public float scale;
    /** Key transparency, 0..255. */
    public int alpha;
    /** Font file name. */
    public String fontName;

    public SkinParams(int keyboardStyleIndex, int capitalMode, String textColor, float scale, int alpha, String fontName) {
        this.keyboardStyleIndex = keyboardStyleIndex;
        this.capitalMode = capitalMode;
        this.textColor = textColor;
        this.scale = scale;
        this.alpha = alpha;
        this.fontName = fontName;
    }

    @Override
    public String toString() {
        return "SkinParams[style=" + keyboardStyleIndex + ", capital=" + capitalMode + ", color=" + textColor
                + ", scale=" + scale + ", alpha=" + alpha + ", font=" + fontName + "]";
    }
}
