/*
 * Small square view for one gold task that draws a tasking or complete icon depending on its
 * progress. setProgress, driven by GoldProgressView, sets the completed flag when the value
 * becomes exactly 100, which also vibrates the device and plays a scale-and-shake animation; draw
 * then paints the matching icon. Both constructors load the icons and their size once.
 */
package com.valsaro.inputmethod.input.view.display.impl.gold;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.vibrate.VibrateUtil;
import com.valsaro.inputmethod.R;

/**
 * 金币任务项
 */
public class GoldTaskItemView extends View {
    private Drawable taskingIcon;
    private Drawable completeIcon;
    private int progress;
    private int iconSize;
    /**
     * True only while progress equals exactly 100; it chooses which icon draw paints.
     */
    private boolean completed;

    public GoldTaskItemView(Context context) {
        super(context);
        initResources(context);
    }

    public GoldTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    private void initResources(Context context) {
        // getDimension returns pixels as a float and the cast truncates them; the result sets both
        // the icon bounds and the view's size.
        iconSize = (int) context.getResources()
                .getDimension(R.dimen.DIP_20);
        completeIcon = context.getResources().getDrawable(R.drawable.icon_gold_task_complete);
        taskingIcon = context.getResources().getDrawable(R.drawable.icon_gold_tasking);
    }

    /**
     * The state icon is painted over whatever super.draw produced, anchored at the top-left
     * corner.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.completed) {
            completeIcon.setBounds(0, 0, iconSize, iconSize);
            completeIcon.draw(canvas);
        } else {
            taskingIcon.setBounds(0, 0, iconSize, iconSize);
            taskingIcon.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measurement is overwritten, so the view always reports an iconSize square
        // whatever the layout constraints or padding.
        int w = iconSize;
        int h = iconSize;
        setMeasuredDimension(w, h);
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getBarProgress() {
        return progress;
    }

    /**
     * 进度设置
     * 
     * @param progress
     */
    public void setProgress(int progress) {
        // A repeated value is ignored, so vibration and redraw happen only on a real change.
        // Exactly 100 marks completion, vibrates for one second and starts the animation once; any
        // other value, including above 100, clears it.
        if (this.progress != progress) {
            this.progress = progress;
            if (this.progress == 100) {
                this.completed = true;
                VibrateUtil.vibrate(getContext(), 1000);
                startAnim(this);
            } else {
                this.completed = false;
            }
            invalidate();
        }
    }

    /**
     * 动画效果
     * 
     * @param view
     */
    private static void startAnim(View view) {
        if (view != null) {
            // Keyframe fractions are of the 2000 ms run: scale dips to 0.8 at 500 ms, grows to 1.3
            // at 1000 ms, holds until 1500 ms and returns to 1. Rotation swings between -10 and 10
            // degrees every tenth, that is every 200 ms, and ends at 0.
            ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                            Keyframe.ofFloat(0.0f, 1.0f),
                            Keyframe.ofFloat(0.25f, 0.8f),
                            Keyframe.ofFloat(0.5f, 1.3f),
                            Keyframe.ofFloat(0.75f, 1.3f),
                            Keyframe.ofFloat(1.0f, 1.0f)),
                    PropertyValuesHolder.ofKeyframe(
                            View.SCALE_Y,
                            Keyframe.ofFloat(0.0f, 1.0f),
                            Keyframe.ofFloat(0.25f, 0.8f),
                            Keyframe.ofFloat(0.5f, 1.3f),
                            Keyframe.ofFloat(0.75f, 1.3f),
                            Keyframe.ofFloat(1.0f, 1.0f)),
                    PropertyValuesHolder.ofKeyframe(View.ROTATION,
                            Keyframe.ofFloat(.0f, .0f),
                            Keyframe.ofFloat(.1f, -10f),
                            Keyframe.ofFloat(.2f, 10.0f),
                            Keyframe.ofFloat(.3f, -10f),
                            Keyframe.ofFloat(.4f, 10.0f),
                            Keyframe.ofFloat(.5f, -10f),
                            Keyframe.ofFloat(.6f, 10.0f),
                            Keyframe.ofFloat(.7f, -10f),
                            Keyframe.ofFloat(.8f, 10.0f),
                            Keyframe.ofFloat(.9f, -10f),
                            Keyframe.ofFloat(1f, .0f)));
            animation.setDuration(2000);
            // Each call builds a new animator and keeps no reference to it, so a running animation
            // is not cancelled before another starts.
            animation.start();
        }
    }
}
