package app.ime.main.tab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

import app.ime.main.tab.indicator.PagerIndicator;

/**
 * Stand-in for the pager-indicator library's line indicator (not served): a rounded line at the
 * bottom of the selected tab's share of the width. Mode 2 uses lineWidth, other modes the whole
 * share.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF line = new RectF();
    public Interpolator startInterpolator;
    public Interpolator endInterpolator;
    public float lineHeight;
    public float lineWidth;
    public float roundRadius;
    public int mode;
    public int position;
    public int count;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(int... colors) {
        paint.setColor(colors[0]);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onPageSelected(int position, int count) {
        this.position = position;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float share = getWidth() / (float) count;
        float width = mode == 2 ? Math.min(lineWidth, share) : share;
        float left = share * position + (share - width) / 2;
        line.set(left, getHeight() - lineHeight, left + width, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
