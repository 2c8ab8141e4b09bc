/*
 * Builds one stacked drawable from a list of child items and forwards cache clearing to them.
 * createDrawable asks each non-null child for its drawable and keeps the non-null results in list
 * order. It wraps them in a DrawableStack labelled "CoverDrawable" whose overlayColor is
 * tintColor. A missing or empty child list, or one where every child fails, yields null.
 */
package app.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import app.drawable.DrawableStack;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

import java.util.ArrayList;

public class CompositeDrawable extends DrawableItem {
    public ArrayList<DrawableItem> children;
    public int tintColor;

    public CompositeDrawable() {
        // 4178531 is the default tint copied into overlayColor unless a caller changes it.
        this.tintColor = 4178531;
    }

    public TintableDrawable createDrawable(Context context, CandidateRequestService provider, int layer, boolean allowLowercase) {

        if (this.children == null || this.children.size() == 0) {
            return null;
        }
        ArrayList<Drawable> drawables = new ArrayList();
        for (DrawableItem d : this.children) {
            if (d != null) {
                TintableDrawable drawable = d.createDrawable(context, provider, layer, allowLowercase);
                if (drawable != null) {
                    drawables.add(drawable);
                }
            }
        }
        if (drawables.isEmpty()) {
            return null;
        }
        DrawableStack cd = new DrawableStack(drawables.toArray(new Drawable[0]), "CoverDrawable");
        cd.overlayColor = this.tintColor;
        return cd;
    }

    public void clearCache() {
        if (this.children != null) {
            for (DrawableItem d : this.children) {
                if (d != null) {
                    d.clearCache();
                }
            }
        }
    }
}
