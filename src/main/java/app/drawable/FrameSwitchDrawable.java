/*
 * Cycles through a list of child drawables on a timer and draws only the current one, stretched to
 * this drawable's bounds. run() is the timer callback. While running is true it invalidates,
 * reschedules itself after the duration held in the current frame's first value, then advances the
 * index with wraparound. Once running is false, the next call unschedules it instead. Frames must
 * be filled and running set before run() is first posted. Size and opacity follow the current
 * frame, while alpha, filter, scale and tint go to every frame.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.util.SparseIntArray;

import app.ui.base.MutablePair;

import java.util.ArrayList;
import java.util.List;

/**
 * (消息)可以通过配置{@link #frames},按照时间轮播显示每帧动画
 *
 */
public class FrameSwitchDrawable extends ParentDrawable implements Runnable {
    /**
     * (消息)每帧动画(包括每帧动画持续时间和对应的{@link TintableDrawable})
     */
    public List<MutablePair<Integer, TintableDrawable>> frames;
    /**
     * (消息)当前显示的分桢动画索引
     */
    public int frameIndex;
    /**
     * (消息)当前正在显示的分桢动画
     */
    public MutablePair<Integer, TintableDrawable> currentFrame;
    /**
     * (消息)动画开关
     */
    public boolean running;

    public FrameSwitchDrawable() {

        super("FrameSwitchDrawable");
        // The list starts empty. run() indexes it while running, so at least one frame must be
        // present by then.
        frames = new ArrayList<>(16);
    }

    @Override
    public int getChildCount() {
        return frames.size();
    }

    @Override
    public void setScale(float scale) {
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).second.setScale(scale);
        }
    }

    @Override
    public TintableDrawable getChild(int index) {
        return frames.get(index).second;
    }

    @Override
    public void draw(Canvas canvas) {

        // currentFrame stays null until run() first advances, so nothing is drawn before the first
        // tick.
        if (currentFrame != null) {
            // adjust the bounds
            currentFrame.second.setBounds(getBounds());
            currentFrame.second.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return currentFrame != null ? currentFrame.second.getIntrinsicHeight() : 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return currentFrame != null ? currentFrame.second.getIntrinsicWidth() : 0;
    }

    @Override
    public int getOpacity() {
        // With no current frame, the drawable reports TRANSPARENT.
        return currentFrame != null ? currentFrame.second.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).second.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).second.setColorFilter(colorFilter);
        }
    }

    @Override
    public void run() {
        if (!running) {

            // Clearing running stops the loop lazily: the next tick unschedules instead of
            // rescheduling.
            unscheduleSelf(this);

        } else {

            invalidateSelf();
            // The delay comes from the frame at frameIndex before the index advances. For example,
            // with frames A(100) and B(200), the first call schedules 100 ms and makes B current.
            // The next call schedules 200 ms and makes A current.
            scheduleSelf(this, SystemClock.uptimeMillis() + frames.get(frameIndex).first);
            // update index
            frameIndex = (frameIndex == frames.size() - 1 ? 0 : frameIndex + 1);
            // update current to be displayed
            currentFrame = frames.get(frameIndex);
        }
    }

    @Override
    public void applyTint(SparseIntArray colors) {
        // Only key 0 is read, so every frame gets one filter. A missing key yields the sentinel,
        // and no filter is set.
        int normalColor = colors.get(0, 4178531);
        if (normalColor != 4178531) {
            // 每帧的颜色一样没有区分
            ColorFilter filter = createColorFilter(normalColor);
            for (int i = 0; i < frames.size(); i++) {
                frames.get(i).second.setColorFilter(filter);
            }
        }
    }
}
