/*
 * Draws one line of text with a Paint supplied from outside, aligned left, right or centre
 * horizontally and centred vertically in its bounds. Setters for text, size, alignment and scale,
 * and bounds changes, only set a dirty flag. When the flag is set, draw recomputes the cached
 * position through updateMetrics, then applies alignment, colour and size to the paint and draws.
 * Colour is read at draw time, so changing it needs no flag. copyFrom merges another text
 * drawable's settings into this one.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseIntArray;
import app.log.Logger;

/**
 * Text Drawable
 */
public class PlainTextDrawable extends TintableDrawable {

	/**提供字体属性的Paint*/
    public Paint paint;
    /**
     * Applied to the paint on every draw and not part of the cached metrics, so changing it never
     * needs the dirty flag.
     */
    public int color;

    /**绘制的文本*/
    public CharSequence text;

    /**文本大小*/
    public float textSize;

    /**原始的文本大小*/
    public float baseTextSize;

    public Paint.Align align = Paint.Align.CENTER;

    /**文本x坐标*/
    public float textX;
    /**文本y坐标*/
    public float textY;

    /**字体Metric*/
    public static final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * Set when text, size, alignment, scale or bounds change; cleared by updateMetrics once textX
     * and textY are refreshed.
     */
    public boolean dirty;

    public PlainTextDrawable() {
        super("text-drawable");
    }

    /**
     * Set alignment
     */
    public void setAlign(int align) {
        Paint.Align newAlignValue = Paint.Align.CENTER;

        // 1 maps to LEFT, 2 to RIGHT, and 0 or any other value to CENTER; getAlignmentIndex gives
        // the reverse mapping.
        switch (align) {
            case 1:
                newAlignValue = Paint.Align.LEFT;
                break;
            case 2:
                newAlignValue = Paint.Align.RIGHT;
                break;
            case 0:
            default:
                newAlignValue = Paint.Align.CENTER;
                break;
        }

        if (this.align != newAlignValue) {
            this.align = newAlignValue;
            this.dirty = true;
        }
    }

    public int getAlignmentIndex() {
        switch (this.align) {
            case LEFT:
                return 1;
            case RIGHT:
                return 2;
            case CENTER:
            default:
                return 0;
        }
    }

    /**
     * Set paint
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getPaint() {
        return this.paint;
    }

    /**
     * Set text
     */
    public void setText(String text) {
        // Setting equal text, or null over null, does nothing, so the cached metrics stay valid.
        if (text != null && text.equals(this.text)) {
            return;
        }
        if (text == null && this.text == null) {
            return;
        }

        this.text = text;
        this.dirty = true;
    }

    /**
     * Set text
     */
    public void setText(CharSequence text) {
        if (text != null && text.equals(this.text)) {
            return;
        }
        if (text == null && this.text == null) {
            return;
        }

        this.text = text;
        this.dirty = true;
    }

    /**
     * Get text
     */
    public CharSequence getText() {
        return this.text;
    }

    /**
     * Set text size
     */
    public void setTextSize(float size) {
        // A size within 0.01 of the current one is ignored. A real change resets both the base and
        // the current size, which drops any scale applied earlier until setScale runs again.
        if (this.textSize - size >= -0.01f && this.textSize - size <= 0.01f) {
            return;
        }

        this.baseTextSize = size;
        this.textSize = baseTextSize;
        this.dirty = true;
    }

    public float getBaseTextSize() {
        return this.baseTextSize;
    }

    public float getTextSize() {
        return this.textSize;
    }

    /**
     * Get intrinsic width
     */
    @Override
    public int getIntrinsicWidth() {
        if (text == null) {
            return 0;
        }

        // The paint is shared state, so measuring first sets it to this drawable's size. The width
        // is truncated and then 1 is added, so 52.4 measures as 53.
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        return (int) paint.measureText(text, 0, text.length()) + 1;
    }

    /**
     * Get intrinsic height
     */
    @Override
    public int getIntrinsicHeight() {
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        // fontMetrics is static and shared by every instance, so its values hold only right after
        // the getFontMetrics call that filled them.
        paint.getFontMetrics(fontMetrics);

        return (int) (fontMetrics.bottom - fontMetrics.top) + 1;
    }

    /**
     * Set color
     */
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
        }
    }

    @Override
    public void applyTint(SparseIntArray tints) {
        int color = tints.get(0, 4178531);

        if (color != 4178531) {
            this.color = color;
        }
    }

    @Override
    public void setScale(float scale) {
        float oldValue = this.textSize;
        // Scale always works from baseTextSize, so repeated calls don't compound: base 12 at scale
        // 1.5 gives 18 each time.
        this.textSize = this.baseTextSize * scale;
        if (Math.abs(oldValue - this.textSize) >= 0.01) {
            this.dirty = true;
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        this.dirty = true;
    }

    @Deprecated
    @Override
    public void setAlpha(int alpha) {}

    @Deprecated
    @Override
    public void setColorFilter(ColorFilter cf) {}

    @Deprecated
    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Refresh coordinate properties cache
     */
    public void updateMetrics() {
        paint.setTextSize(textSize);
        paint.getFontMetrics(fontMetrics);

        Rect bounds = getBounds();

        textX = getTextX();
        // Centres the line box vertically and converts to a baseline, since top is negative above
        // the baseline. Example: bounds 0..40, top -30, bottom 8 give 0 + (40 - 38) / 2 - (-30) =
        // 31.
        textY = bounds.top + ((bounds.bottom - bounds.top) - (fontMetrics.bottom - fontMetrics.top)) / 2.0f - fontMetrics.top;

        this.dirty = false;
    }

    /**
     * Get text coordinate x
     */
    public int getTextX() {
        Rect bounds = getBounds();

        switch (align) {
            case CENTER:
                return bounds.centerX();
            case LEFT:
                return bounds.left;
            case RIGHT:
                return bounds.right;
        }

        return bounds.centerX();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until setPaint or copyFrom has supplied a paint.
        if (paint == null) {
            if (Logger.debugEnabled) {
                Logger.logDebug("TextDrawable", "the text drawable's paint is not set.");
            }
            return;
        }

        if (text == null || text.length() == 0) {
            if (Logger.debugEnabled) {
                Logger.logError("TextDrawable", "the text to be draw is empty.");
            }

            return;
        }

        // 如果坐标属性无效，刷新坐标属性的缓存
        if (this.dirty) {
            updateMetrics();
            this.dirty = false;
        }

        drawText(canvas);
    }

    public void drawText(Canvas canvas) {
        // The same paint may be held by other drawables (copyFrom can take another's), so
        // alignment, colour and size are set again before each draw.
        paint.setTextAlign(align);
        paint.setColor(color);
        paint.setTextSize(textSize);

        canvas.drawText(text, 0, text.length(), textX, textY, paint);
    }

    /**
     * Copies only the values that are set on the other drawable, reading through its delegate when
     * it has one. These are the paint (only when replacePaint is true and a paint exists),
     * non-null text, a colour other than 4178531, and sizes other than -1.
     */
    public void copyFrom(TextDrawable other, boolean replacePaint) {
        Paint otherPaint;
        if (other.delegate != null)
            otherPaint = other.delegate.getPaint();
        else
            otherPaint = other.paint;
        if (otherPaint != null) {
            if (replacePaint) {
                if (other.delegate != null)
                    paint = other.delegate.getPaint();
                else
                    paint = other.paint;
            }
        }

        // Text is assigned directly rather than through setText, so this step alone does not set
        // dirty.
        if (other.getText() != null) {
            text = other.getText();
        }
        if (other.color != 4178531) {
            color = other.color;
        }

        float otherBaseSize;
        if (other.delegate != null)
            otherBaseSize = other.delegate.getBaseTextSize();
        else
            otherBaseSize = other.baseTextSize;
        if (otherBaseSize != -1F) {
            if (other.delegate != null)
                baseTextSize = other.delegate.getBaseTextSize();
            else
                baseTextSize = other.baseTextSize;
        }

        // Only a change in the current size marks dirty; copying baseTextSize does not.
        if (other.getTextSize() != -1F) {
            if (textSize != other.getTextSize()) {
                dirty = true;
            }
            textSize = other.getTextSize();
        }

        int alignIndex;
        if (other.delegate != null)
            alignIndex = other.delegate.getAlignmentIndex();
        else
            switch (other.align) {
                case LEFT:
                    alignIndex = 1;
                    break;
                case RIGHT:
                    alignIndex = 2;
                    break;
                default:
                    alignIndex = 0;
                    break;
            }
        // Goes through setAlign, so alignment sets dirty only when it actually changes.
        setAlign(alignIndex);
    }
}
