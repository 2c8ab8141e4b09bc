/*
 * Image span that centers its drawable on the middle of the text's ascent-to-descent band instead
 * of resting it on the baseline.
 */
package app.selvator.poster;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中绘制的图片Span
 * <p/>
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // Example: baseline 100, ascent -30 and descent 8 give a midpoint of 89; a drawable
        // bounded from 0 to 20 is moved to 79, so it spans 79 to 99.
        int transY = ((y + fmPaint.ascent + y + fmPaint.descent) / 2 - drawable.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
