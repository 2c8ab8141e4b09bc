/*
 * Draws the add icon as a grid cell that always fills a whole row, with the icon centred in the
 * cell, a filled rectangle behind it while pressed, and an icon tint picked from the pressed and
 * selected flags.
 */
package app.emoticon.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import common.graphics.CanvasUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonGridCell;

public class ImageCandidateItem extends EmoticonGridCell {
    public Drawable icon;
    public int pressColor;
    public Context context;
    public Paint paint;

    public ImageCandidateItem(Context context) {
        this.context = context;
        Resources res = this.context.getResources();
        pressColor = res.getColor(R.color.emoticon_cand_bg_press_color);
        icon = res.getDrawable(R.drawable.expression_add);
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        if (pressed) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pressColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (icon != null) {
            icon.draw(canvas);
        }
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // Centres the icon at its intrinsic size: with left 0, right 100 and an icon 40 wide,
        // iconLeft is 30. draw uses these bounds, so layout must run first.
        int iconLeft = (right + left - icon.getIntrinsicWidth()) / 2;
        int iconTop = (bottom + top - icon.getIntrinsicHeight()) / 2;
        icon.setBounds(iconLeft, iconTop, iconLeft + icon.getIntrinsicWidth(), iconTop + icon.getIntrinsicHeight());
    }

    @Override
    public int computeSpan(int parent, int spacing, int columns) {
        // Returning the column count makes the cell span the entire row whatever the widths.
        return columns;
    }

    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        applyTint();
    }

    public final void applyTint() {
        int color = 0;
        // Pressed takes precedence over selected; when neither is set the tint colour is 0.
        if (pressed) {
            color = 0xFFFFFFFF;
        } else if (selected) {
            color = 0xFFB0B5BB;
        }
        CanvasUtils.setTint(icon, color);
    }

    @Override
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
        }
        applyTint();
    }
}
