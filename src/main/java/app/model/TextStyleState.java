/*
 * Text style values that merge field by field but build no drawable; createDrawable returns null.
 */
package app.model;

import android.content.Context;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

public class TextStyleState extends BaseDrawable {

    public String fontName;
    public int ivColor = 4178531;

    public int textSize;
    public int color = 4178531;
    public int fxColor = 4178531;
    public int paddingLeft, paddingTop;
    @Override
    public BaseDrawable mergeWith(BaseDrawable baseDrawable) {
        TextStyleState result = this.copy();
        if (baseDrawable instanceof TextStyleState) {
            TextStyleState textStyleState = (TextStyleState) baseDrawable;
            if (textStyleState.textSize > 0) {
                result.textSize = textStyleState.textSize;
            }
            if (textStyleState.fontName != null) {
                result.fontName = textStyleState.fontName;
            }
            if (textStyleState.fxColor != 4178531) {
                result.fxColor = textStyleState.fxColor;
            }
            if (textStyleState.ivColor != 4178531) {
                result.ivColor = textStyleState.ivColor;
            }
            if (textStyleState.color != 4178531) {
                result.color = textStyleState.color;
            }
        }
        return result;
    }

    /**
     * Copies the base fields plus every field declared here; fontName is copied by reference.
     */
    public TextStyleState copy() {
        TextStyleState textStyleState = new TextStyleState();
        super.copyTo(textStyleState);
        textStyleState.textSize = textSize;
        textStyleState.fontName = fontName;
        textStyleState.fxColor = fxColor;
        textStyleState.ivColor = ivColor;
        textStyleState.color = color;
        textStyleState.paddingLeft = paddingLeft;
        textStyleState.paddingTop = paddingTop;
        return textStyleState;
    }

    @Override
    public TintableDrawable createDrawable(Context context,CandidateRequestService provider, boolean allowLowercase, boolean showHints, float scale) {
        return null;
    }
}
