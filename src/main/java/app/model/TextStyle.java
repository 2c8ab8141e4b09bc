/*
 * Describes a text label with its font file, size, color and alignment, and builds an anti-aliased
 * text drawable from it. Merging with another text style copies this one and overlays only the
 * fields set in the other. A color style with flags 11 overrides just the color, and group or
 * layered styles replace this style outright. In createDrawable the font is read from the
 * repository's ttf path for layer, and the text size is multiplied by the caller's scale.
 */
package app.model;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.PhraseExporter;
import app.vibrate.FontUtils;

public class TextStyle extends BaseDrawable {
    public String text;
    public String fontName;
    /**
     * -1 marks an unset size, which mergeInto will not copy over.
     */
    public int textSize = -1;
    // 4178531 marks an unset value
    public int color = 4178531;
    public int alignment = 0;

    @Override
    public BaseDrawable mergeWith(BaseDrawable style) {
        if (style instanceof TextStyle || style instanceof TextDrawable) {
            TextStyle otherStyle = (TextStyle) style;
            // Merging always works on a copy, so this style is never changed.
            TextStyle copy = (TextStyle) copy();
            return mergeInto(otherStyle, copy);
        }
        if (style instanceof GroupStyle || style instanceof LayeredDrawable) {
            return style;
        }


        if (style instanceof ColorStyle) {
            ColorStyle s = (ColorStyle) style;
            TextStyle copy = (TextStyle) copy();
            if (s.getFlags() == 11) {
                // An unset color in the color style leaves the copy's color unchanged, but a copy
                // is still returned.
                if (s.color != 4178531) {
                    copy.color = s.color;
                }
            }
            return copy;
        }
        return this;
    }

    /**
     * Only fields that are set in otherStyle overwrite copy, and alignment always keeps copy's
     * value. layer moves with fontName because the font file path is built from layer.
     */
    public TextStyle mergeInto(TextStyle otherStyle, TextStyle copy) {
        if (otherStyle.text != null) {
            copy.text = otherStyle.text;
        }
        if (otherStyle.textSize != -1) {
            copy.textSize = otherStyle.textSize;
        }
        if (otherStyle.fontName != null) {
            copy.fontName = otherStyle.fontName;
            copy.layer = otherStyle.layer;
        }
        if (otherStyle.color != 4178531) {
            copy.color = otherStyle.color;
        }
        return copy;
    }

    @Override
    public void copyTo(BaseDrawable copy) {
        TextStyle cp = (TextStyle) copy;
        // Every text field is copied here, and super.copyTo then copies the base fields.
        cp.alignment = alignment;
        cp.fontName = fontName;
        cp.textSize = textSize;
        cp.color = color;
        cp.text = text;
        super.copyTo(copy);
    }

    @Override
    public TintableDrawable createDrawable(Context c, CandidateRequestService manager, boolean isFont, boolean loadFromCache, float scale) {
        PlainTextDrawable drawable = new PlainTextDrawable();
        Paint p = new Paint();
        p.setAntiAlias(true);
        Typeface tf;

        if (fontName != null) {
            // isEnabled decides whether the typeface is loaded with the context or from the path
            // alone. Both paths append fontName to the ttf directory for layer.
            if (manager.isEnabled(layer)) {
                tf = FontUtils.loadTypeface(c,
                        manager.getPath(PhraseExporter.ExportFormat.ttf, loadFromCache, layer) + fontName);
            } else {
                tf = FontUtils.loadTypeface(manager.getPath(PhraseExporter.ExportFormat.ttf, loadFromCache, layer) + fontName);
            }
            p.setTypeface(tf);
        }
        drawable.setPaint(p);
        String text1;
        // With isFont set, the text is lowercased using the default locale.
        if (isFont && text != null) {
            text1 = text.toLowerCase();
        } else {
            text1 = text;
        }
        drawable.setText(text1);
        drawable.setAlign(alignment);
        // For textSize 20 and scale 1.5, the drawable gets a size of 30.
        drawable.setTextSize(((float) textSize) * scale);
        drawable.setColor(color);
        return drawable;
    }

    @Override
    public BaseDrawable copy() {
        TextStyle b = new TextStyle();
        copyTo(b);
        return b;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
