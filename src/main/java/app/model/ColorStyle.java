/*
 * Holds one color and turns it into a solid-color drawable. When merging, a later group, layered,
 * color or style drawable replaces it, while any other style leaves this one in place.
 */
package app.model;

import android.content.Context;

import app.drawable.SolidColorDrawable;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

public class ColorStyle extends BaseDrawable {
    /**
     * Defaults to 4178531, the same value that other styles here treat as unset.
     */
    public int color = 4178531;

    public ColorStyle() {
    }

    public ColorStyle(int color) {
        this.color = color;
    }

    @Override
    public BaseDrawable mergeWith(BaseDrawable style) {
        if (style instanceof GroupStyle || style instanceof LayeredDrawable || style instanceof ColorStyle || style instanceof StyleDrawable) {
            return style;
        }
        return this;
    }

    @Override
    public TintableDrawable createDrawable(Context c, CandidateRequestService manager, boolean isFont, boolean loadFromCache, float scale) {
        int color = this.color;
        SolidColorDrawable drawable = new SolidColorDrawable(null);
        drawable.setColor(color);
        return drawable;
    }

    @Override
    public ColorStyle copy() {
        ColorStyle b = new ColorStyle();
        copyTo(b);
        return b;
    }

    @Override
    public void setLayer(int layer) {
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void copyTo(BaseDrawable copy) {
        // The cast throws ClassCastException unless copy is a ColorStyle.
        ColorStyle cp = (ColorStyle) copy;
        cp.color = color;
        super.copyTo(copy);
    }
}
