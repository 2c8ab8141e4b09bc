/*
 * Text style node that builds a state-aware text drawable. It prepares an anti-aliased Paint with
 * an optional typeface loaded from the provider's font path, sets the text, alignment and scaled
 * size, and assigns one colour per view state. mergeWith and copy keep the four extra state
 * colours in step with the TextStyle fields handled by the parent.
 */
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
 * Text style whose four state colours supply the non-default state values in createDrawable.
 */
public class TextDrawable extends TextStyle {

    public int disabledColor;
    public int pressedColor;
    public int focusedColor;
    public int selectedColor;

    public TextDrawable() {
        this.pressedColor = 4178531;
        this.selectedColor = 4178531;
        this.focusedColor = 4178531;
        this.disabledColor = 4178531;
    }

    /**
     * d must be a TextDrawable or the casts throw ClassCastException.
     */
    public void copyTo(BaseDrawable d) {
        ((TextDrawable) d).disabledColor = this.disabledColor;
        ((TextDrawable) d).pressedColor = this.pressedColor;
        ((TextDrawable) d).focusedColor = this.focusedColor;
        ((TextDrawable) d).selectedColor = this.selectedColor;
        super.copyTo(d);
    }

    /**
     * A TextDrawable child is merged into a copy of this node. TextStyle fields go through
     * mergeInto, then each state colour that is not 4178531 overrides. A LayeredDrawable child replaces
     * this node; anything else is ignored.
     */
    public BaseDrawable mergeWith(BaseDrawable baseDrawable) {
        if (baseDrawable instanceof TextDrawable) {
            TextDrawable textDrawable =  (TextDrawable) baseDrawable;
            // Works on a copy, so the state colours of this node are not overwritten by the
            // overrides below.
            TextDrawable result = (TextDrawable) this.copy();
            super.mergeInto((TextStyle) baseDrawable, result);
            if (textDrawable.getPressedColor() != 4178531) {
                result.pressedColor = textDrawable.getPressedColor();
            }
            if (textDrawable.getFocusedColor() != 4178531) {
                result.focusedColor = textDrawable.getFocusedColor();
            }
            if (textDrawable.getDisabledColor() != 4178531) {
                result.disabledColor = textDrawable.getDisabledColor();
            }
            if (textDrawable.getSelectedColor() != 4178531) {
                result.selectedColor = textDrawable.getSelectedColor();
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
        // Uses super.copyTo, so the state colours are set by hand here instead of through this
        // class's copyTo.
        TextDrawable textDrawable = new TextDrawable();
        textDrawable.disabledColor = this.disabledColor;
        textDrawable.pressedColor = this.pressedColor;
        textDrawable.focusedColor = this.focusedColor;
        textDrawable.selectedColor = this.selectedColor;
        super.copyTo(textDrawable);
        return textDrawable;
    }

    public TintableDrawable createDrawable(Context context,CandidateRequestService provider, boolean allowLowercase, boolean showHints, float scale) {
        app.drawable.TextDrawable td = new app.drawable.TextDrawable(null);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        if (this.fontName != null) {
            // When provider.isEnabled(layer) holds, the typeface is loaded with the context
            // overload; otherwise it is loaded from the path alone. Both use the ttf path for
            // layer plus fontName, and allowLowercase only affects that path.
            textPaint.setTypeface(provider.isEnabled(this.layer)
                    ? FontUtils.loadTypeface(context, provider.getPath(PhraseExporter.ExportFormat.ttf, allowLowercase, this.layer) + this.fontName)
                    : FontUtils.loadTypeface(provider.getPath(PhraseExporter.ExportFormat.ttf, allowLowercase, this.layer) + this.fontName));
        }
        // The paint goes to the delegate when the drawable has one, otherwise straight into its
        // paint field.
        if (td.delegate == null) {
            td.paint = textPaint;
        } else {
            td.delegate.setPaint(textPaint);
        }
        // showHints lowercases the text; a null text stays null.
        td.setText((!showHints || this.text == null) ? this.text : this.text.toLowerCase());
        td.setAlign(this.alignment);
        // textSize is an int scaled here: 20 at scale 1.5 gives 30f.
        td.setTextSize(((float) this.textSize) * scale);
        td.setStateValue(ViewState.DEFAULT_STATE, this.color);
        // Mapping: pressedColor to pressed, focusedColor to selected, selectedColor to disabled
        // and disabledColor to highlighted.
        td.setStateValue(ViewState.PRESSED_STATE, this.pressedColor);
        td.setStateValue(ViewState.SELECTED_STATE, this.focusedColor);
        td.setStateValue(ViewState.DISABLED_STATE, this.selectedColor);
        td.setStateValue(ViewState.HIGHLIGHTED_STATE, this.disabledColor);
        return td;
    }



    public int getDisabledColor() {
        return this.disabledColor;
    }

    public int getFocusedColor() {
        return this.focusedColor;
    }

    public int getPressedColor() {
        return this.pressedColor;
    }

    public int getSelectedColor() {
        return this.selectedColor;
    }
}
