package app.selvator.poster;

import android.graphics.Rect;
import android.text.style.DynamicDrawableSpan;

/**
 * A DrawableSpan that supports padding and margins optionally
 * 
 */
public abstract class PaddedDrawableSpan extends DynamicDrawableSpan {

    public final Rect padding = new Rect(0, 0, 0, 0);
    public final Rect margin = new Rect(0, 0, 0, 0);

}
