/*
 * An image view that first offers image, background and URI sources to GifViewHelper, and falls
 * back to the compat image view whenever the helper returns false. The XML-inflating constructors
 * read the freezesAnimation flag and resource ids through GifViewHelper.obtainAttributes, then
 * apply positive ids through the superclass setters. When freezesAnimation is true,
 * onSaveInstanceState packs the current drawable and background into an ActionConfig together with
 * the superclass state. onRestoreInstanceState unwraps that state and hands both drawables back
 * under slots 0 and 1.
 */
package com.valsaro.inputmethod.gif.view;

import android.support.v7.widget.AppCompatImageView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;

import app.gif.view.GifViewHelper;
import parcel.ActionConfig;

public class GifImageView extends AppCompatImageView {

    /**
     * When true, saved instance state carries the drawable and background; when false, nulls are
     * saved for both.
     */
    public boolean freezesAnimation;

    public GifImageView(Context context) {
        super(context, null, 0);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        GifViewHelper.ResourceAttrs resAttrs =
                GifViewHelper.obtainAttributes(this, attrs, 0, 0);

        this.freezesAnimation = resAttrs.freezesAnimation;

        // This calls super directly rather than the overridden setter, so attribute ids bypass
        // GifViewHelper.setResource. An id of 0 means the attribute was absent and is skipped.
        if (resAttrs.srcResId > 0) {
            super.setImageResource(resAttrs.srcResId);
        }
        if (resAttrs.backgroundResId > 0) {
            super.setBackgroundResource(resAttrs.backgroundResId);
        }
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        GifViewHelper.ResourceAttrs resAttrs =
                GifViewHelper.obtainAttributes(this, attrs, defStyle, 0);

        this.freezesAnimation = resAttrs.freezesAnimation;

        if (resAttrs.srcResId > 0) {
            super.setImageResource(resAttrs.srcResId);
        }
        if (resAttrs.backgroundResId > 0) {
            super.setBackgroundResource(resAttrs.backgroundResId);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States that are not an ActionConfig, including null, go to the superclass unchanged.
        if (!(state instanceof ActionConfig)) {
            super.onRestoreInstanceState(state);
            return;
        }

        ActionConfig ss = (ActionConfig) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Slot 0 pairs with the image drawable and slot 1 with the background, matching the
        // argument order used in onSaveInstanceState.
        ss.restoreState(this.getDrawable(), 0);
        ss.restoreState(this.getBackground(), 1);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Drawable drawable = this.freezesAnimation ? this.getDrawable() : null;
        Drawable background = this.freezesAnimation ? this.getBackground() : null;

        return new ActionConfig(superState, drawable, background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // A false result means the helper did not take the id, so the standard background path
        // loads it.
        if (!GifViewHelper.setResource(this, false, resId)) {
            super.setBackgroundResource(resId);
        }
    }

    public void setFreezesAnimation(boolean freeze) {
        this.freezesAnimation = freeze;
    }

    @Override
    public void setImageResource(int resId) {
        // Resources not handled as GIFs go through the compat image helper.
        if (!GifViewHelper.setResource(this, true, resId)) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (!GifViewHelper.setGifUri(this, uri)) {
            super.setImageURI(uri);
        }
    }
}
