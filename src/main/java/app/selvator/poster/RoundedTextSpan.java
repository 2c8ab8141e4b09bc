/*
 * Replacement span that paints its own covered text, shrunk by the vertical padding. It can draw a
 * rounded rectangle filled in strokeColor behind the text and a rounded outline in textColor
 * around it. getSize measures the text and stores the box in textBounds, and draw later reads that
 * box for both rectangles and the text position. So draw relies on getSize having run for the same
 * text and paint. The appearance comes from public fields set through the static setters; the
 * inherited padding and margin start at zero.
 */
package app.selvator.poster;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 支持自定义字体大小和颜色，自定义背景圆角、背景颜色的Span
 *
 */
public class RoundedTextSpan extends PaddedDrawableSpan {

    /**
     * Box set by getSize in span-local coordinates. Its left edge is at padding.left and its width
     * is the measured text plus the horizontal margins. Its top and bottom are inset by the
     * vertical padding.
     */
    public final Rect textBounds = new Rect();
    /**
     * Antialiased paint used only for the filled rectangle, so the caller's paint is not recolored
     * for it.
     */
    public final Paint fillPaint = new Paint();
    /**
     * Scratch rectangle that draw overwrites on each call.
     */
    public final RectF backgroundRect = new RectF();
    public int textColor;
    public boolean hasStroke;
    public float strokeWidth;
    public int strokeColor;
    /**
     * Offset added to the text's x and baseline in draw; it starts empty, so it adds nothing until
     * its values are set.
     */
    public final Rect insets = new Rect();
    public boolean hasBackground;
    public int backgroundColor;
    public float cornerRadius;

    public RoundedTextSpan(TextSpanConfig config) {
        fillPaint.setAntiAlias(true);
    }

    public RoundedTextSpan() {
        this(null);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // Moves the origin to the span's start on the baseline, so line top and bottom become top
        // - y and bottom - y.
        canvas.translate(x, (float) y);

        float originTextSize = paint.getTextSize();
        // The top metric is read at the original size so the shrunken text can be aligned to the
        // original line top.
        float originAscent = paint.getFontMetrics().top;
        // The text shrinks by the total vertical padding: size 40 with top and bottom padding 4
        // gives 32. The baseline then puts the smaller text's top padding.top below the old top.
        // With a top of -42 at size 40 and about -34 at size 32, adjustedY = (-42 + 4) - (-34) =
        // -4.
        if (padding.top != 0 || padding.bottom != 0) {
            paint.setTextSize(originTextSize - padding.top - padding.bottom);
        }

        int originColor = 0;
        // With hasBackground, the caller's paint switches to backgroundColor, so the text itself
        // is drawn in that color; the old color is kept for restoring.
        if (hasBackground) {
            originColor = paint.getColor();
            paint.setColor(backgroundColor);
        }

        // Adjust ascent by top padding.
        float adjustedAscent = originAscent + 0 + padding.top;
        // Adjust textSize, then adjustedY + baseline = y.
        float adjustedY = adjustedAscent - paint.getFontMetrics().top;

        // With hasStroke, fills a rounded rectangle in strokeColor that spans textBounds
        // horizontally and the full line vertically.
        if (hasStroke) {
            fillPaint.setColor(strokeColor);
            backgroundRect.set(textBounds);
            backgroundRect.top = (float) (top - y);
            backgroundRect.bottom = (float) (bottom - y);
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, fillPaint);
        }

        // In the outline pass, the style, color and flags of the caller's paint are saved and put
        // back afterwards, since the same paint then draws the text.
        if (strokeWidth > 0) {
            Paint.Style originStyle = paint.getStyle();
            int colorBeforeStroke = paint.getColor();
            int originFlags = paint.getFlags();
            paint.setStyle(Paint.Style.STROKE);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(textColor);

            // The outline is inset by half the stroke width so the stroke, centered on its path,
            // stays inside the box; a width of 2 moves left, top and right in by 1.
            float strokeWidth = this.strokeWidth / 2;
            backgroundRect.set(textBounds);
            backgroundRect.top = (float) (top - y);
            backgroundRect.bottom = (float) (bottom - y);
            backgroundRect.left += strokeWidth;
            backgroundRect.top += strokeWidth;
            backgroundRect.right -= strokeWidth;
            float saveBottom = backgroundRect.bottom;
            Paint.FontMetrics originFontMetrics = paint.getFontMetrics();
            // The outline height follows the shrunken text's ascent-to-descent span, measured down
            // from the inset top, rather than the line height.
            backgroundRect.bottom = originFontMetrics.descent - originFontMetrics.ascent
                    + backgroundRect.top - strokeWidth;
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);

            paint.setStyle(originStyle);
            paint.setColor(colorBeforeStroke);
            paint.setFlags(originFlags);

            backgroundRect.bottom = saveBottom;
        }

        // Draws only characters start to end. The x position is padding.left plus margin.left plus
        // insets.left.
        String drawText = text.toString().subSequence(start, end).toString();
        canvas.drawText(drawText, (float) (textBounds.left + margin.left) + insets.left,
                adjustedY + insets.top, paint);
        // Color and size are put back because the paint belongs to the caller and goes on to draw
        // the rest of the line.
        if (hasBackground) {
            paint.setColor(originColor);
        }
        if (padding.top != 0 || padding.bottom != 0) {
            paint.setTextSize(originTextSize);
        }
        canvas.restore();
    }

    /**
     * Measures the covered text at the padded-down size and returns that width plus the horizontal
     * margins and padding. It leaves fontMetricsInt untouched, so the line keeps the height of the
     * surrounding text.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Paint.FontMetricsInt originFontMetricsInt = paint.getFontMetricsInt();
        int oldHeight = originFontMetricsInt.bottom - originFontMetricsInt.top;
        float originTextSize = paint.getTextSize();
        if (padding.top != 0 || padding.bottom != 0) {
            paint.setTextSize(originTextSize - padding.top - padding.bottom);
        }

        int oldWidth = (int) paint.measureText(text, start, end);

        int newWidth = oldWidth + margin.left + margin.right;
        if (padding.top != 0 || padding.bottom != 0) {
            paint.setTextSize(originTextSize);
        }
        // Example: measured width 50, margins of 3 and 3, padding of 4 on every side and a line
        // height of 48 give textBounds from 4,4 to 60,44 and a returned width of 64.
        textBounds.set(0, 0 + padding.top, newWidth, oldHeight - padding.bottom);
        textBounds.offset(padding.left, 0);
        return newWidth + padding.left + padding.right;
    }

    @Override
    public Drawable getDrawable() {
        // draw and getSize are both overridden and neither calls this, so the span needs no
        // drawable.
        return null;
    }


    /**
     * These setters only write fields and trigger no redraw; changes show on the next layout or
     * draw.
     */
    public static void setHasStroke(RoundedTextSpan span, boolean hasStroke) {
        span.hasStroke = hasStroke;
    }

    public static void setHasBackground(RoundedTextSpan span, boolean hasBackground) {
        span.hasBackground = hasBackground;
    }

    public static void setBackgroundColor(RoundedTextSpan span, int backgroundColor) {
        span.backgroundColor = backgroundColor;
    }

    public static void setStrokeColor(RoundedTextSpan span, int strokeColor) {
        span.strokeColor = strokeColor;
    }

    public static void setCornerRadius(RoundedTextSpan span, float cornerRadius) {
        span.cornerRadius = cornerRadius;
    }

    public static void setTextColor(RoundedTextSpan span, int textColor) {
        span.textColor = textColor;
    }

    public static void setStrokeWidth(RoundedTextSpan span, float strokeWidth) {
        span.strokeWidth = strokeWidth;
    }
}
