package common.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Drawing helpers for canvas-drawn cells.
 */
public class CanvasUtils {
    /**
     * Colour 0 removes the tint.
     */
    public static void setTint(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        if (color == 0) {
            drawable.clearColorFilter();
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Draws the drawable in the given bounds; an alpha below 0 keeps the drawable's own. Returns
     * false, drawing nothing, when there is no drawable.
     */
    public static boolean drawDrawable(Canvas canvas, Drawable drawable, int left, int top, int right, int bottom, int alpha) {
        if (drawable == null) {
            return false;
        }
        drawable.setBounds(left, top, right, bottom);
        if (alpha >= 0) {
            drawable.setAlpha(alpha);
        }
        drawable.draw(canvas);
        return true;
    }

    public static boolean drawInRect(Canvas canvas, Drawable drawable, Rect bounds, int alpha) {
        return drawDrawable(canvas, drawable, bounds.left, bounds.top, bounds.right, bounds.bottom, alpha);
    }

    /**
     * Fills the rectangle with the colour, corners rounded by rx and ry; an alpha below 0 keeps
     * the colour's own.
     */
    public static void fillRoundRect(Canvas canvas, Paint paint, int color, float left, float top, float right, float bottom,
                                     float rx, float ry, int alpha) {
        paint.setColor(color);
        if (alpha >= 0) {
            paint.setAlpha(alpha);
        }
        canvas.drawRoundRect(new RectF(left, top, right, bottom), rx, ry, paint);
    }

    public static void drawBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float left, float top) {
        canvas.drawBitmap(bitmap, left, top, paint);
    }

    /** Draws the drawable into the rect at the given alpha (0-255). */
    public static void drawDrawable(Canvas canvas, Drawable drawable, Rect rect, int alpha) {
        drawable.setBounds(rect);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    /** Draws the text centred in the rect. */
    public static void drawText(Canvas canvas, Paint paint, String text, RectF rect) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = rect.centerX() - paint.measureText(text) / 2;
        float y = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Breaks text into lines no wider than maxWidth. When more than maxLines would be needed, the
     * paint's text size is lowered step by step (to no less than half) until the text fits.
     */
    public static void wrapText(Paint paint, String text, java.util.ArrayList<String> lines, int maxWidth, int maxLines) {
        float minSize = paint.getTextSize() / 2;
        while (true) {
            lines.clear();
            int start = 0;
            int length = text == null ? 0 : text.length();
            while (start < length) {
                int count = Math.max(1, paint.breakText(text, start, length, true, maxWidth, null));
                lines.add(text.substring(start, start + count));
                start += count;
            }
            if (lines.size() <= maxLines || paint.getTextSize() - 1 < minSize) {
                return;
            }
            paint.setTextSize(paint.getTextSize() - 1);
        }
    }
}
