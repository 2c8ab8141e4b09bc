/*
 * A View that paints, in order, an optional night-mode tint, an optional mask rectangle at
 * clipRect, and then whatever the current OverlayRenderer draws. Touches go to one delegate chosen
 * at ACTION_DOWN and kept for the rest of the gesture; changing the delegate or starting a new
 * gesture first sends the previous one a synthetic cancel.
 */
package app.handwriting.trace;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.menu.overlay.OverlayRenderer;

public class HandwritingView extends View {

  public OverlayRenderer complexViewDelegate;
  public OverlayRenderer activeDelegate;
  public Paint paint;
  public boolean nightMode;
  public boolean maskMode;
  public Rect clipRect;

  public HandwritingView(Context context) {
    super(context);
    initPaint();
  }

  /**
   * activeDelegate is cleared before dispatch, so a re-entrant call finds no delegate; the fake
   * ACTION_CANCEL sits at (0,0) and is recycled after use.
   */
  public final void cancelActiveTouch() {
    final OverlayRenderer delegate = activeDelegate;
    if (delegate != null) {
      activeDelegate = null;
      final long now = SystemClock.uptimeMillis();
      final MotionEvent e = MotionEvent.obtain(
          now, now,
          MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
      delegate.handleTouch(e);
      e.recycle();
    }
  }

  /**
   * Repaints only in mask mode, since clipRect is drawn only then.
   */
  public void updateClipBounds(int left, int top, int right, int bottom) {
    if (clipRect.left != left || clipRect.top != top || clipRect.right != right
        || clipRect.bottom != bottom) {
      clipRect.set(left, top, right, bottom);
      if (maskMode) {
        invalidate();
      }
    }
  }

  public void initPaint() {
    paint = new Paint();
    clipRect = new Rect();
  }

  public OverlayRenderer getComplexViewDelegate() {
    return complexViewDelegate;
  }

  @Override
  public void onDraw(Canvas canvas) {
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    if (nightMode) {// 夜间模式遮罩
      paint.setColor(0x88222222);
      canvas.drawColor(0x88222222);
    }
    if (maskMode && clipRect != null) {
      paint.setColor(0x6e888888);// 遮罩模式下的裁剪区域
      canvas.drawRect(clipRect, paint);
    }
    if (complexViewDelegate != null) {
      complexViewDelegate.drawOverlay(canvas);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // find the delegate that should receive the touch event. Only one such
    // delegate can be active, and it is kept constant across touch phases.
    // New delegates can come and go mid-gesture.
    final int action = event.getAction();
    OverlayRenderer delegate;

    if (action == MotionEvent.ACTION_DOWN) {
      cancelActiveTouch();
      delegate = complexViewDelegate;
      activeDelegate = delegate;
    } else {
      delegate = activeDelegate;
      // Up and cancel still reach the delegate, which is released afterward.
      if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        activeDelegate = null;
    }

    boolean eats = false;
    if (delegate != null)
      eats = delegate.handleTouch(event);
    // A delegate that declines ACTION_DOWN is dropped, so the rest of that gesture reaches no
    // delegate and returns false.
    if (!eats && action == MotionEvent.ACTION_DOWN)
      activeDelegate = null;
    return eats;
  }

  public void setComplexViewDelegate(OverlayRenderer delegate) {
    if (complexViewDelegate != delegate) {
      complexViewDelegate = delegate;
      // Cancel current touch
      cancelActiveTouch();
    }
  }

  /**
   * Both setters invalidate only when the value actually changes.
   */
  public void setMaskMode(boolean maskMode) {
    if (this.maskMode != maskMode) {
      this.maskMode = maskMode;
      invalidate();
    }
  }

  public void setNightMode(boolean nightMode) {
    if (this.nightMode != nightMode) {
      this.nightMode = nightMode;
      invalidate();
    }
  }
}
