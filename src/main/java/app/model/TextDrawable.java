package app.model;

import android.content.Context;
import android.graphics.Paint;
import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.ime.composing.state.ViewState;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.PhraseExporter;
import app.vibrate.FontUtils;

/**
 * Text style whose four margin fields also supply the non-default state values in createDrawable.
 */
public class TextDrawable extends TextStyle {

    public int bottomMargin;
    public int leftMargin;
    public int rightMargin;
    public int topMargin;

    public TextDrawable() {
        this.leftMargin = 4178531;
        this.topMargin = 4178531;
        this.rightMargin = 4178531;
        this.bottomMargin = 4178531;
    }

    /**
     * dest must be a TextDrawable, or the cast throws ClassCastException.
     */
    public void copyTo(BaseDrawable d) {
        ((TextDrawable) d).bottomMargin = this.bottomMargin;
        ((TextDrawable) d).leftMargin = this.leftMargin;
        ((TextDrawable) d).rightMargin = this.rightMargin;
        ((TextDrawable) d).topMargin = this.topMargin;
        super.copyTo(d);
    }

    /**
     * A TextDrawable child is merged into a copy of this node. TextStyle fields go through
     * mergeInto, then each margin that is not 4178531 overrides. A LayeredDrawable child replaces
     * this node; anything else is ignored.
     */
    public BaseDrawable mergeWith(BaseDrawable baseDrawable) {
        if (baseDrawable instanceof TextDrawable) {
            TextDrawable textDrawable =  (TextDrawable) baseDrawable;
            // copy() is declared to return BaseDrawable, hence the cast.
            TextDrawable result = (TextDrawable) this.copy();
            super.mergeInto((TextStyle) baseDrawable, result);
            if (textDrawable.getLeftMargin() != 4178531) {
                result.leftMargin = textDrawable.getLeftMargin();
            }
            if (textDrawable.getRightMargin() != 4178531) {
                result.rightMargin = textDrawable.getRightMargin();
            }
            if (textDrawable.getBottomMargin() != 4178531) {
                result.bottomMargin = textDrawable.getBottomMargin();
            }
            if (textDrawable.getTopMargin() != 4178531) {
                result.topMargin = textDrawable.getTopMargin();
            }
            return result;
        } else if (baseDrawable instanceof LayeredDrawable) {
            return baseDrawable;
        } else {
            return this;
        }
    }



    @Override
    public BaseDrawable copy() {
        TextDrawable textDrawable = new TextDrawable();
        textDrawable.bottomMargin = this.bottomMargin;
        textDrawable.leftMargin = this.leftMargin;
        textDrawable.rightMargin = this.rightMargin;
        textDrawable.topMargin = this.topMargin;
        super.copyTo(textDrawable);
        return textDrawable;
    }

    public TintableDrawable createDrawable(Context context,CandidateRequestService provider, boolean allowLowercase, boolean showHints, float scale) {
        app.drawable.TextDrawable td = new app.drawable.TextDrawable(null);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        if (this.fontName != null) {
            // Both branches load fontName from the layer's ttf resource directory; only built-in
            // layers also pass the context.
            textPaint.setTypeface(provider.isEnabled(this.layer)
                    ? FontUtils.loadTypeface(context, provider.getPath(PhraseExporter.ExportFormat.ttf, allowLowercase, this.layer) + this.fontName)
                    : FontUtils.loadTypeface(provider.getPath(PhraseExporter.ExportFormat.ttf, allowLowercase, this.layer) + this.fontName));
        }
        // The paint goes to the delegate when one exists, otherwise onto the drawable itself.
        if (td.delegate == null) {
            td.paint = textPaint;
        } else {
            td.delegate.setPaint(textPaint);
        }
        // Text is lowercased only when showHints is set. A null text passes through either way.
        td.setText((!showHints || this.text == null) ? this.text : this.text.toLowerCase());
        td.setAlign(this.alignment);
        // Size scales linearly: textSize 20 at scale 1.5 gives 30.
        td.setTextSize(((float) this.textSize) * scale);
        td.setStateValue(ViewState.DEFAULT_STATE, this.color);
        td.setStateValue(ViewState.PRESSED_STATE, this.leftMargin);
        td.setStateValue(ViewState.SELECTED_STATE, this.rightMargin);
        td.setStateValue(ViewState.DISABLED_STATE, this.topMargin);
        td.setStateValue(ViewState.HIGHLIGHTED_STATE, this.bottomMargin);
        return td;
    }



    public int getBottomMargin() {
        return this.bottomMargin;
    }

    public int getRightMargin() {
        return this.rightMargin;
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public int getTopMargin() {
        return this.topMargin;
    }
}
