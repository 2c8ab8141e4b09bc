/*
 * A TextView that paints its own border and a progress fill beneath its text. The progress field
 * drives the fill: setProgressText clamps it and shows a percentage, setCurrentText resets it to
 * zero, and the animator moves it toward targetProgress. onDraw clips a translucent rounded
 * rectangle to the progress share of the width, strokes the border, and then lets TextView draw
 * the text on top.
 */
package com.valsaro.inputmethod.setting.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Download button: a rounded border, filled from the left as far as the progress (0-100), with
 * the current text centred.
 */
public class DownloadProgressButton extends TextView {

    public float buttonRadius;
    public int borderWidth = 1;
    public int borderColor = 0xFFFA163C;
    public int progress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    /** The range the partner download screen animates in; currentText shows as the fill moves. */
    public float minProgress = 0;
    public float maxProgress = 100;
    public float targetProgress;
    public CharSequence currentText;
    public final ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        progressAnimator.addUpdateListener(animation -> {
            // Each frame moves progress by the animated fraction of the remaining distance and
            // truncates to int. From 50 toward 100, a fraction of 0.75 gives 50 + 37.5, which
            // becomes 87.
            progress = (int) (progress + (targetProgress - progress) * animation.getAnimatedFraction());
            setText(currentText);
            invalidate();
        });
    }

    public void setButtonRadius(float radius) {
        this.buttonRadius = radius;
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        invalidate();
    }

    public void setBackgroundBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setTextCoverColor(int color) {
        setTextColor(color);
    }

    public void setCurrentText(CharSequence text) {
        // Reset to 0 so the fill disappears while plain text is shown.
        this.progress = 0;
        this.currentText = text;
        setText(text);
    }

    /** Shows the prefix followed by the percentage and fills the button that far. */
    public void setProgressText(String prefix, int progress) {
        // Clamped so onDraw's clip never passes the view's width: 150 shows 100%, and -5 shows 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        setText(prefix + this.progress + "%");
    }

    public void setProgress(String prefix, int progress) {
        setProgressText(prefix, progress);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the rectangle is inset by half the stroke width to
        // keep the whole border inside the view.
        float half = borderWidth / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        if (progress > 0) {
            paint.setStyle(Paint.Style.FILL);
            // With the default colour 0xFFFA163C the mask gives 0x40FA163C, the same hue at about
            // a quarter opacity.
            paint.setColor(borderColor & 0x40FFFFFF);
            canvas.save();
            // The clip's right edge is the progress share of the width: progress 40 on a 200-pixel
            // view clips at 80.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(rect, buttonRadius, buttonRadius, paint);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawRoundRect(rect, buttonRadius, buttonRadius, paint);
        // Drawn last so the text lies over both the fill and the border.
        super.onDraw(canvas);
    }
}
