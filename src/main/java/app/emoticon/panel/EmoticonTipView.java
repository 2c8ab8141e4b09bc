/*
 * Wraps an emoticon grid in a scroll view and paints one centred line of hint text over it. Each
 * layout pass picks the hint: the add hint when emoticonSize is zero or less, the delete hint when
 * the grid reports fewer than one item at index emoticonSize - 1 and the settings record no delete
 * yet, otherwise none. The setters that change those inputs request a layout so the choice is
 * redone, and draw paints whatever text the last layout chose.
 */
package app.emoticon.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ScrollView;

import app.dict.model.InnerPreferences;
import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonGridView;

import com.valsaro.inputmethod.R;

/**
 * Scroll container that draws a hint over its EmoticonGridView child. It shows an add hint when there
 * are no emoticons, and a delete hint until the user has deleted once.
 */
public class EmoticonTipView extends ScrollView {
    public EmoticonGridView itemView;
    public boolean showTip;
    public int tipColor;
    public boolean darkTheme;
    public String tipText;
    public int tipTextSize;
    public Paint paint;
    public int emoticonSize;
    public InnerPreferences settings;

    public EmoticonTipView(Context context) {
        super(context);
        Resources res = getResources();
        tipColor = res.getColor(R.color.emoticon_custom_tip_color);
        tipTextSize = res.getDimensionPixelOffset(R.dimen.emoticon_cand_text_size);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(tipTextSize);
        paint.setColor(tipColor);
        // Starts with the hint off, so nothing is drawn until setShowTip(true).
        setShowTip(false);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The hint is worked out here rather than in draw, so a change to showTip, emoticonSize,
        // the child grid or the delete flag only shows after a layout pass. When showTip is true
        // and emoticonSize is positive, settings must already be set through setSettings.
        if (itemView == null) {
            tipText = null;
        } else {
            if (showTip) {
                if (emoticonSize <= 0) {
                    tipText = getContext().getString(R.string.emoticon_tip_add);
                } else {
                    if (itemView.getCount(emoticonSize - 1) < 1 && !settings.emoticonHasDeleteOperation) {
                        tipText = getContext().getString(R.string.emoticon_tip_delete);
                    } else {
                        tipText = null;
                    }
                }
            } else {
                tipText = null;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setSettings(InnerPreferences settings) {
        this.settings = settings;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Keeps the most recently added EmoticonGridView as the item source.
        if (child instanceof EmoticonGridView) {
            itemView = (EmoticonGridView) child;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (showTip && tipText != null) {
            // The baseline sits half the text size below the vertical centre; with a height of 200
            // and a text size of 40 it lands at 120.
            canvas.drawText(tipText, getWidth() / 2f, (getHeight() + tipTextSize) / 2f, paint);
        }
    }

    public void setDarkTheme(boolean dark) {
        if (this.darkTheme != dark) {
            this.darkTheme = dark;
            int color = getResources().getColor(
                    darkTheme ? R.color.emoticon_custom_tip_black_color : R.color.emoticon_custom_tip_color);
            tipColor = color;
            paint.setColor(tipColor);
            invalidate();
        }
    }

    public void setEmoticonSize(int size) {
        this.emoticonSize = size;
        requestLayout();
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
        requestLayout();
    }
}
