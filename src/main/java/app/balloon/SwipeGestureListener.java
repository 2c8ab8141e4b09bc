/*
 * Decides whether a scroll gesture is a swipe by comparing its average speed since the down event
 * with fixed thresholds, and reports the direction through handleSwipe. onDown resets the
 * per-gesture state. Each onScroll then locks the gesture, fires once, or waits for more movement.
 * Once locked, later scrolls return false. Once fired, later scroll and fling callbacks return
 * true, so the detector treats them as consumed.
 */
package app.balloon;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a scroll into at most one swipe per gesture, reported to the listener as 0 left, 1 up, 2
 * right or 3 down. Speeds are in pixels per millisecond of event time. The listener must be a
 * KeyboardContainer.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * These hold the smallest absolute average speeds seen in the current gesture, in pixels per
     * millisecond.
     */
    public float minAbsX;
    public float minAbsY;
    public boolean fired;
    /**
     * Once set, the rest of the gesture is ignored until the next onDown.
     */
    public boolean locked;
    public long downTime;
    /**
     * The event time of the last scroll that reached the direction checks. It is the start of the
     * step used for the step speed.
     */
    public long lastTime;
    public SwipeListener listener;
    /**
     * When false, directions are still computed but nothing is reported, so fired never becomes
     * true.
     */
    public boolean enabled;

    public SwipeGestureListener(final SwipeListener listener, final boolean enabled) {
        this.minAbsX = Float.MAX_VALUE;
        this.minAbsY = Float.MAX_VALUE;
        this.listener = listener;
        this.enabled = enabled;
    }

    @Override
    public boolean onDown(final MotionEvent motionEvent) {
        // The large start value makes the first measured speed become the minimum.
        final float minAbsX = Integer.MAX_VALUE;
        this.minAbsY = minAbsX;
        this.minAbsX = minAbsX;
        this.downTime = motionEvent.getEventTime();
        this.lastTime = this.downTime;
        this.locked = false;
        this.fired = false;
        // Returning false leaves the down event unconsumed.
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return this.fired;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        if (this.locked) {
            return false;
        }
        if (this.fired) {
            return true;
        }
        // Either event may be missing; without both, no distance can be measured.
        if (e1 == null || e2 == null) {
            return false;
        }
        // Nothing is judged until the finger has moved at least 60 px horizontally or 40 px
        // vertically from the start.
        if (Math.abs(e1.getX() - e2.getX()) < 60.0f && Math.abs(e1.getY() - e2.getY()) < 40.0f) {
            return false;
        }
        final long eventTime = e2.getEventTime();
        long xMovingTimeRange = eventTime - this.downTime;
        long xMovingTimeSingleRange = eventTime - this.lastTime;
        // Clamping to 1 ms avoids dividing by zero when timestamps are equal.
        if (0L == xMovingTimeRange) {
            xMovingTimeRange = 1L;
        }
        if (0L == xMovingTimeSingleRange) {
            xMovingTimeSingleRange = 1L;
        }
        final float xMovingDistanceRange = e2.getX() - e1.getX();
        final float yMovingDistanceRange = e2.getY() - e1.getY();
        // These are average speeds over the whole gesture. For example, 140 px in 100 ms gives
        // 1.4.
        final float xSpeed = xMovingDistanceRange / xMovingTimeRange;
        final float ySpeed = yMovingDistanceRange / xMovingTimeRange;
        final float xMovingDistanceSingleRange = -distanceX;
        final float yMovingDistanceSingleRange = -distanceY;
        // Each axis multiplies its step speed by its overall speed. The product is positive when
        // the latest step moves the same way as the whole gesture.
        final float xSpeedSingleRange = xMovingDistanceSingleRange / xMovingTimeSingleRange * xSpeed;
        final float ySpeedSingleRange = yMovingDistanceSingleRange / xMovingTimeSingleRange * ySpeed;
        // The ratio is 1 when both products are non-negative. Products 1 and −0.1 give 0.82 and
        // pass, while 1 and −0.2 give 0.67 and lock. If both are 0 the ratio is NaN, the
        // comparison is false and nothing locks.
        if ((xSpeedSingleRange + ySpeedSingleRange) / (Math.abs(xSpeedSingleRange) + Math.abs(ySpeedSingleRange)) < 0.8f) {
			locked = true;
            return false;
        }
        final float xMovingAbsoluteSpeedRange = Math.abs(xSpeed);
		final float yMovingAbsoluteSpeedRange = Math.abs(ySpeed);
        if (xMovingAbsoluteSpeedRange < this.minAbsX) {
            this.minAbsX = xMovingAbsoluteSpeedRange;
        }
        if (yMovingAbsoluteSpeedRange < this.minAbsY) {
            this.minAbsY = yMovingAbsoluteSpeedRange;
        }
        // Minima never rise within a gesture, so one slow pass on both axes locks it.
        if (this.minAbsX < 0.3f && this.minAbsY < 0.2f) {
            this.locked = true;
            return false;
        }
        // swipe directions: 0 left, 1 up, 2 right, 3 down
        if (xSpeed > 0.7f && yMovingAbsoluteSpeedRange < 0.45f) {
            // If handleSwipe returns false, fired stays false and a later scroll may still report.
            if (this.enabled && ((KeyboardContainer) this.listener).handleSwipe(2)) {
                this.fired = true;
            }
        }
        else {
            if (xSpeed < -0.7f && yMovingAbsoluteSpeedRange < 0.45f) {
                if (this.enabled && ((KeyboardContainer) this.listener).handleSwipe(0)) {
                    this.fired = true;
                }
            }
            else {
                if (ySpeed > 0.45f && xMovingAbsoluteSpeedRange < 0.7f) {
                    if (this.enabled && ((KeyboardContainer) this.listener).handleSwipe(3)) {
                        this.fired = true;
                    }
                }
                else {
                    if (ySpeed < -0.45f && xMovingAbsoluteSpeedRange < 0.7f) {
                        if (this.enabled && ((KeyboardContainer) this.listener).handleSwipe(1)) {
                            this.fired = true;
                        }
                    }
                }
            }
        }
		// This is reached only after the direction checks. Scrolls cut short by the distance check
		// leave lastTime alone, so the next step's time spans them too.
		this.lastTime = eventTime;
        return this.fired;
    }

    /**
     * The interface declares no methods, so onScroll casts the listener to call handleSwipe.
     */
    public interface SwipeListener {
    }
}
