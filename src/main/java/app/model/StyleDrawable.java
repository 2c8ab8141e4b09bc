/*
 * Colour style node that builds a StateColorDrawable with one colour per view state. In mergeWith,
 * a later LayeredDrawable or StyleDrawable replaces it, and anything else leaves it unchanged.
 */
package app.model;

import android.content.Context;
import app.drawable.StateColorDrawable;
import app.drawable.TintableDrawable;
import app.ime.composing.state.ViewState;
import app.userdata.remote.CandidateRequestService;

public class StyleDrawable extends ColorStyle {

    public int colorA;
    public int colorB;
    public int colorC;
    public int colorD;

    public StyleDrawable() {
        this.colorA = 4178531;
        this.colorB = 4178531;
        this.colorC = 4178531;
        this.colorD = 4178531;
    }

    public BaseDrawable mergeWith(BaseDrawable baseDrawable) {
        if ((baseDrawable instanceof LayeredDrawable) || (baseDrawable instanceof StyleDrawable)) {
            return baseDrawable;
        }
        return this;
    }


    @Override
    public StyleDrawable copy() {
        StyleDrawable styleDrawable = new StyleDrawable();
        // super.copyTo is called rather than this class's copyTo, so the four colours are copied
        // here by hand.
        styleDrawable.colorD = this.colorD;
        styleDrawable.colorC = this.colorC;
        styleDrawable.colorA = this.colorA;
        styleDrawable.colorB = this.colorB;
        super.copyTo(styleDrawable);
        return styleDrawable;
    }

    public TintableDrawable createDrawable(Context context,CandidateRequestService provider, boolean allowLowercase, boolean showHints, float scale) {
        StateColorDrawable cd = new StateColorDrawable();
        // Mapping: color to default, colorA to pressed, colorC to selected, colorB to disabled and
        // colorD to highlighted.
        cd.setStateColor(ViewState.DEFAULT_STATE, color);
        cd.setStateColor(ViewState.PRESSED_STATE, colorA);
        cd.setStateColor(ViewState.SELECTED_STATE, colorC);
        cd.setStateColor(ViewState.DISABLED_STATE, colorB);
        cd.setStateColor(ViewState.HIGHLIGHTED_STATE, colorD);

        return cd;
    }

    public int getColorA() {
        return colorA;
    }

    /**
     * d must be a StyleDrawable or the casts throw ClassCastException; the four colours are copied
     * before the inherited fields.
     */
    public void copyTo(BaseDrawable d) {
        ((StyleDrawable) d).colorD = this.colorD;
        ((StyleDrawable) d).colorC = this.colorC;
        ((StyleDrawable) d).colorA = this.colorA;
        ((StyleDrawable) d).colorB = this.colorB;
        super.copyTo(d);
    }
}
