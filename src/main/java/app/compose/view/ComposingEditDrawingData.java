/*
 * Paints two drawables taken from the host over this drawable's bounds. The selection drawable is
 * tinted to match the host's background, and the second one is tinted with the text color and
 * drawn on top.
 */
package app.compose.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import app.drawable.SolidColorDrawable;
import app.drawable.TintableDrawable;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.composing.style.MultiLineStyle;
import app.ime.pinyin.composing.model.EditableComposingModel;
import common.graphics.CanvasUtils;

public class ComposingEditDrawingData extends TintableDrawable {
    public Drawable selectionDrawable;
    public Drawable backgroundDrawable;

    public ComposingEditDrawingData(EditableComposingModel data) {
        super("ComposingEditDrawingData");
        this.host = data;
    }

    public EditableComposingModel host;
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void applyTint(SparseIntArray map) {

    }

    @Override
    public void setScale(float sx) {

    }

    @Override
    public void draw(Canvas canvas) {
        // Both drawables are fetched from the host on the first draw and cached, so later host
        // changes are not picked up. The field named backgroundDrawable holds the host's
        // closeDrawable.
        if(backgroundDrawable==null){
            backgroundDrawable = ((MultiLineStyle)host).closeDrawable;
        }
        if(selectionDrawable==null)selectionDrawable = ((MultiLineStyle)host).bgDrawable;

        CanvasUtils.setTint(backgroundDrawable,((BaseComposingStyle)host).getTextColor());
        Drawable d = ((BaseComposingStyle)host).getBackgroundDrawable();
        // A SolidColorDrawable background supplies its own state color, so the selection matches
        // the solid fill. Any other background falls back to getBackgroundColor.
        int color = d !=null&& d instanceof SolidColorDrawable
                ? ((SolidColorDrawable) d).state.color
                : ((BaseComposingStyle)host).getBackgroundColor();
        CanvasUtils.setTint(selectionDrawable,color);
        // The order matters: the selection is painted first and the backgroundDrawable last, so it
        // lies over the selection.
        selectionDrawable.setBounds(getBounds());
        selectionDrawable.draw(canvas);
        backgroundDrawable.setBounds(getBounds());
        backgroundDrawable.draw(canvas);
    }
}
