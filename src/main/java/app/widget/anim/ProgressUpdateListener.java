/*
 * On each animation frame, schedules a redraw of the owning AnimatedProgressView and stores the
 * animator's current float value as its progress.
 */
package app.widget.anim;

import android.animation.ValueAnimator;

/**
 * 进度更新监听器
 */
public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final AnimatedProgressView owner;

    public ProgressUpdateListener(AnimatedProgressView view) {
        owner = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.postInvalidate();
        owner.setProgressValue((float) animation.getAnimatedValue());
    }
}
