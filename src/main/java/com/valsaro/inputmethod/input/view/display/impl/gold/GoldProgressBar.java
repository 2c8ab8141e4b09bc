/*
 * A ProgressBar subclass whose constructors, drawing and progress setter all pass straight to
 * ProgressBar, so it behaves as a plain progress bar.
 */
package com.valsaro.inputmethod.input.view.display.impl.gold;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 金币进度条
 */
public class GoldProgressBar extends ProgressBar {
    public GoldProgressBar(Context context) {
        super(context);
    }

    public GoldProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoldProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both overrides are synchronized and only call the parent method, adding no behaviour of
     * their own.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }
}
