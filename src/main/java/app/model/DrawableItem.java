/*
 * Base type for child items: each builds a TintableDrawable for a given layer and can release its
 * cached state.
 */
package app.model;

import android.content.Context;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

public abstract class DrawableItem {
    public int heightFlags;
    public int widthFlags;
    public abstract TintableDrawable createDrawable(Context context, CandidateRequestService provider, int layer, boolean allowLowercase);

    public abstract void clearCache();
}
