/*
 * Draws one text emoticon as a grid cell that spans as many columns as its text needs, up to the
 * full row. computeSpan must run before layout and draw: it settles textSize and displayText,
 * shrinking the font or cutting the text with an ellipsis. layout then places the centred baseline
 * for that size, and draw paints it.
 */
package app.emoticon.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonGridCell;

public class TextCandidateItem extends EmoticonGridCell {
    public PointF textPosition;
    public String text;
    public String displayText;
    public float defaultTextSize;
    public float minTextSize;
    public float textSize;
    public float ellipsisWidth;
    public Context context;
    public int padding;
    public int normalColor;
    public int backgroundColor;
    public int textColor;
    public Paint paint;

    public TextCandidateItem(Context context) {
        this.context = context;
        textPosition = new PointF();
        Resources res = this.context.getResources();
        defaultTextSize = res.getDimensionPixelOffset(R.dimen.emoticon_cand_text_size);
        minTextSize = res.getDimensionPixelOffset(R.dimen.emoticon_cand_text_min_size);
        padding = res.getDimensionPixelOffset(R.dimen.emoticon_cand_padding);
        normalColor = res.getColor(R.color.black_333333);
        backgroundColor = res.getColor(R.color.gray_f5f5f5);
        textColor = res.getColor(R.color.black_333333);
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        // While pressed, a background rectangle is drawn and the text takes normalColor; otherwise
        // the text takes textColor, which setSelected changes.
        Paint paint = this.paint;
        if (pressed) {
            paint.setAntiAlias(false);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        //使用原始的裸画的方法来实现文字的显示
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(pressed ? normalColor : textColor);
        canvas.drawText(displayText, textPosition.x, textPosition.y, paint);
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        Paint paint = this.paint;
        // reset clears the alignment and style left by draw, which sets them again before
        // painting.
        paint.reset();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        textPosition.x = (left + right) / 2f;
        // Centres the text box vertically: with top 0, bottom 100, fm.top -40, fm.bottom 10 and
        // descent 9, y = (100 + 50) / 2 - 9 = 66.
        textPosition.y = top + (bottom - top + fm.bottom - fm.top) / 2f - fm.descent;
    }

    @Override
    public int computeSpan(int parent, int spacing, int columns) {
        Paint paint = this.paint;

        paint.setTextSize(minTextSize);
        ellipsisWidth = paint.measureText("…");

        // Width available to text when the cell fills all columns, less padding on both sides.
        int width = parent * columns + (columns - 1) * spacing - 2 * padding;
        textSize = defaultTextSize;
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);
        displayText = text;

        // 按一行来看，需要的列数
        int needed = (int) ((textWidth + 2 * padding + spacing) / (parent + spacing)) + 1;
        if (needed > columns) {
            // 如果最小字体也放不下，使用最小字体，用省略号做截断处理
            paint.setTextSize(minTextSize);
            float minTextWidth = paint.measureText(text);
            if (minTextWidth > width) {
                // breakText counts the characters that fit in the width left after the ellipsis;
                // when all of them fit, the text is kept whole.
                int count = paint.breakText(text, true, width - ellipsisWidth, null);
                displayText = count >= text.length() ? text : text.substring(0, count) + "…";
                textSize = minTextSize;
            } else {
                // 按比例缩小字体，再逐步减小直到放得下
                textSize *= (parent * columns + (columns - 1) * spacing - 2 * padding) * 1.0f / textWidth;
                // Each pass measures at textSize and then lowers it by one, so when the loop ends
                // textSize is one below the size that fitted, and the increment restores it.
                do {
                    paint.setTextSize(textSize);
                    textWidth = paint.measureText(text);
                    --textSize;
                } while (textWidth > width);
                ++textSize;
                displayText = text;
            }
            // An oversized text always ends up spanning exactly the full row.
            needed = columns;
        }
        return needed;
    }

    @Override
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
        }
        textColor = context.getResources().getColor(
                selected ? R.color.emoticon_cand_text_normal_black_color : R.color.black_333333);
    }

}
