package app.base.ime.business.dict.data.skin;

/**
 * Hand-switch key colours (type, colorA) that a skin left for MineBexIME to replay into the popup
 * controller once its renderer is attached.
 */
public class SkinPreview {
    public int type;
    public int colorA;

    public int getColorA() {
        return colorA;
    }
}
