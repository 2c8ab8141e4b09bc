/*
 * Holds the state and motion math for one particle. Outside code fills in the public position,
 * timing and motion fields. drawContent picks a draw position from those fields, and drawFrame
 * paints the bitmap there. The static helpers work out, under constant or constant-accelerated
 * motion, when a coordinate reaches a bound. updatePosition writes a coordinate's position and
 * speed at a given time into a two-slot array.
 */
package app.menu.goldtip.particle;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;

public abstract class Particle {
    public long elapsedTime;
    public float scale;
    public float scaleX;
    public float scaleY;
    public float baseX;
    public float baseY;
    public float currentX;
    public float currentY;

    public boolean visible;
    public boolean animating;
    public boolean paused;
    /**
     * Opacity from 0 to 255, copied into the paint on every draw.
     */
    public int alpha;
    public float minValue;
    public Float maxLifetime;
    public float startOffset;
    public Long duration;
    public float rotation;
    public Interpolator interpolator;
    public float startSpeed;
    public float accelerationRate;
    public Float threshold;
    public Float terminalSpeed;
    public Long startDelay;
    public float drag;
    public Long endDelay;
    public float decelerationRate;
    public float damping;
    public float weight;
    public float friction;
    public float targetX;
    public float targetY;
    public float startX;
    public long startTime;
    public final Paint paint;
    /**
     * drawFrame clips every draw to this rectangle, so it must be set before the particle is
     * drawn.
     */
    public Rect clipBounds;
    public final float[] coordinates;
    public final Matrix matrix;

    /**
     * The two-slot buffer, the matrix and the anti-aliased paint are created once here and reused
     * on every frame.
     */
    public Particle() {
        this.coordinates = new float[2];
        this.matrix = new Matrix();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Clips to clipBounds and draws the bitmap at the given point, rotated by the given degrees.
     * save and restore keep the clip from affecting later draws on the same canvas.
     */
    public final void drawFrame(Canvas canvas, float windowX, float windowY, float inDegrees, float inScale) {
        canvas.save();
        canvas.clipRect(this.clipBounds);
        // The matrix is reused across frames, so it is cleared before this frame's transform is
        // built.
        this.matrix.reset();
        this.paint.setAlpha(this.alpha);
        Matrix matrix = this.matrix;
        Paint paint = this.paint;
        // The runtime type must be BitmapParticle; any other subclass throws ClassCastException
        // here.
        BitmapParticle bitmapParticle = (BitmapParticle) this;
        // Because both steps pre-concatenate, the rotation about the bitmap's own centre is
        // applied first, and the rotated bitmap is then moved to the window position.
        matrix.preTranslate(windowX, windowY);
        matrix.preRotate(inDegrees, bitmapParticle.centerX, bitmapParticle.centerY);
        canvas.drawBitmap(bitmapParticle.bitmap, matrix, paint);
        canvas.restore();
    }

    /**
     * Returns the time at which the position reaches its end (maxPosition when moving forward), or
     * Long.MAX_VALUE if it never does. With acceleration and a duration, it accelerates for that
     * long and then moves at endSpeed. Example: start 0, speed 0, acceleration 2, duration 5,
     * endSpeed 10, max 100 gives (100 − 25 + 50) / 10 = 12.
     */
    public static long computeTimeToTarget(float startPosition, float startSpeed, float deceleration, Long duration, Float endSpeed, int endPosition, int maxPosition) {
        if (deceleration != 0.0f) {
            if (deceleration > 0.0f) {
                endPosition = maxPosition;
            }
            // In this branch endSpeed must be non-null, since it is unboxed.
            if (duration != null && duration.longValue() >= 0) {
                double posAtDuration = endPosition - startPosition - startSpeed * duration.longValue();
                double decel = deceleration;
                double durationValue = duration.longValue();
                double endTravel = endSpeed * duration.longValue();
                double endSpeedValue = endSpeed.floatValue();
                double time = (posAtDuration - decel * 0.5d * durationValue * durationValue + endTravel) / endSpeedValue;
                return time > 0.0d ? (long) time : Long.MAX_VALUE;
            }
            // Solves start + v·t + a·t²/2 = end. Example: start 0, speed 0, acceleration 2, max
            // 100 gives sqrt(400) = 20. The minus root is −10 and is rejected, so the plus root
            // gives 10. A negative discriminant makes sqrt NaN, so both tests fail and MAX_VALUE
            // is returned.
            float doubledDecel = 2.0f * deceleration;
            double sqrt = Math.sqrt(startSpeed * startSpeed + (endPosition * doubledDecel - doubledDecel * startPosition));
            double speed = startSpeed;
            double decelValue = deceleration;
            double earlierTime = (-sqrt - speed) / decelValue;
            if (earlierTime > 0.0d) {
                return (long) earlierTime;
            }
            double laterTime = (sqrt - speed) / decelValue;
            if (laterTime > 0.0d) {
                return (long) laterTime;
            }
            return Long.MAX_VALUE;
        }
        // With a duration set, constant motion uses endSpeed instead of startSpeed, so endSpeed
        // must then be non-null.
        if (duration != null) {
            startSpeed = endSpeed.floatValue();
        }
        if (startSpeed > 0.0f) {
            endPosition = maxPosition;
        }
        if (startSpeed == 0.0f) {
            return Long.MAX_VALUE;
        }
        // For example, start 0, speed 2, max 100 gives 50; a target behind the motion gives a
        // non-positive time and so MAX_VALUE.
        double time = (endPosition - startPosition) / startSpeed;
        return time > 0.0d ? (long) time : Long.MAX_VALUE;
    }

    /**
     * Returns how many steps of size change are needed to reach maxBound, never less than 0. It
     * returns null when there is no bound, or when change is zero and the bound is not below the
     * position. Example: bound 10, position 4, change 2 gives 3.
     */
    public static Long computeNextTick(Float maxBound, float currentPosition, float change) {
        if (maxBound != null) {
            if (change != 0.0f) {
                long ticks = (long) ((maxBound - currentPosition) / change);
                return ticks <= 0L ? 0L : ticks;
            }
            if (maxBound < currentPosition) {
                return 0L;
            }
        }
        return null;
    }

    /**
     * While animating, the particle is drawn at the base point offset by targetX and startX.
     * Otherwise it is drawn at the current point, but only if visible and not paused.
     */
    public void drawContent(Canvas canvas) {
        if (this.animating) {
            drawFrame(canvas, this.baseX + this.targetX, this.baseY + this.startX, this.rotation, this.scale);
        } else if (this.visible && !this.paused) {
            drawFrame(canvas, this.currentX, this.currentY, this.rotation, this.scale);
        }
    }

    /**
     * values[1] always gets the speed under full acceleration, even after accelUntil. The position
     * follows constant acceleration until accelUntil, then moves at targetVel, which must be
     * non-null once that time is reached.
     */
    public final void updatePosition(float[] values, long timeElapsed, float initialPos, float initialVel, float accel, Long accelUntil, Float targetVel) {
        float time = timeElapsed;
        values[1] = initialVel + (accel * time);
        if (accelUntil == null || timeElapsed < accelUntil.longValue()) {
            values[0] = initialPos + (initialVel * time) + ((accel * 0.5f) * time * time);
            return;
        }
        // Example: position 0, speed 1, acceleration 2, accelUntil 3, targetVel 5 at time 5 gives
        // 0 + 3 + 9 = 12 at the switch, then 12 + 2 × 5 = 22.
        float posAtAccelEnd = initialPos + (initialVel * ((float) accelUntil.longValue()));
        values[0] = posAtAccelEnd + ((accel * 0.5f) * ((float) accelUntil.longValue()) * ((float) accelUntil.longValue())) + (((float) (timeElapsed - accelUntil.longValue())) * targetVel.floatValue());
    }
}
