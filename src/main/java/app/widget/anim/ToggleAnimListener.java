/*
 * Reacts only to animation repeats on behalf of an AnimatedProgressView; the start, end and cancel
 * callbacks do nothing.
 */
package app.widget.anim;

import android.animation.Animator;

/**
 * 动画监听器
 */
public class ToggleAnimListener implements Animator.AnimatorListener {

    public final AnimatedProgressView owner;

    public ToggleAnimListener(AnimatedProgressView view) {
        owner = view;
    }

    /**
     * 完成
     */
    @Override
    public void onAnimationEnd(Animator animation) {
    }

    /**
     * 取消
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * 重复
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
        // Each repeat restarts progress at zero and then inverts the toggled flag, so the flag
        // alternates on every cycle of a repeating animation.
        owner.setProgressValue(0.0f);
        owner.setToggled(!owner.isToggled());
    }

    /**
     * 开始
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }
}
