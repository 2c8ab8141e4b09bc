/*
 * Turns touch events into a handwriting trace and paints it. handleTouch lazily allocates the
 * trace's bitmap, starts a path on ACTION_DOWN, extends it through addPoint on ACTION_MOVE, and on
 * ACTION_UP commits the path into the bitmap and, in QUICK or SLOW mode, starts the fade run by
 * the trace's handler. draw paints guide lines along the top edge while active, then the bitmap
 * within the stroke's padded bounds, then the unfinished path. setInvalidator keeps the drawer and
 * trace reporting to the same ViewInvalidator.
 */
package app.handwriting.trace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;

import app.balloon.ViewInvalidator;
import app.dict.model.PreferenceSettings;
import app.ime.manager.InputState;
import app.report.util.ReportUtils;
import app.log.Logger;

public class TraceDrawer {
  public ViewInvalidator invalidator;
  public Point touchPoint;
  public HandwritingTrace trace;
  public PreferenceSettings settings;
  public InputState inputState;
  public boolean active;
  public int dashOffset;
  public Paint dashPaint;
  public Drawable sourceDrawable;
  public Rect bounds;
  public int width;

  public TraceDrawer(Context context, InputState inputState, PreferenceSettings settings,
      ViewInvalidator invalidator) {
    this.invalidator = invalidator;
    touchPoint = new Point(0, 0);
    this.settings = settings;
    this.inputState = inputState;
    trace = new HandwritingTrace();
    trace.invalidator = invalidator;
    active = true;
    dashOffset = 2;

    if (this.dashPaint == null) {
      this.dashPaint = new Paint();
      // Dashes and gaps of 5 pixels each, with the pattern shifted by 1 pixel.
      DashPathEffect effect =
          new DashPathEffect(new float[] {5.0F, 5.0F, 5.0F, 5.0F}, 1.0F);
      this.dashPaint.setPathEffect(effect);
      this.dashPaint.setStrokeWidth(1.0F);
    }
    this.dashPaint.setColor(this.settings.brushColor);
  }

  /**
   * Unlike close, this also hides the guide lines, empties bounds and invalidates the whole view.
   */
  public void clearStroke() {
    if (Logger.DEBUG)
      Logger.debug("HcrDrawing", "clearStroke");
    active = false;
    if (this.trace != null)
      this.trace.clear();
    if (this.bounds != null)
      this.bounds.setEmpty();
    invalidator.invalidateView();
  }

  public void close() {
    if (Logger.DEBUG)
      Logger.info("HcrDrawing", "close");
    if (trace != null)
      this.trace.clear();
  }

  public void draw(Canvas canvas) {
    if (active && dashPaint != null) {
      int dOff = dashOffset;
      // Three segments forming a bracket along the top edge: with dashOffset 2 and width 300 they
      // run (1,2)-(1,0), (1,0)-(299,0) and (299,0)-(299,2).
      float[] guideLines = {1.0F, dOff, 1.0F, 0.0F, 1.0F, 0.0F, width - 1,
          0.0F, width - 1, 0.0F, width - 1, dOff};
      canvas.drawLines(guideLines, dashPaint);
    }
    if (trace != null) {
      // The copied area is the stroke bounds padded by radius and clamped to the bitmap: bounds
      // (5,10,200,80), radius 8 and a 300x100 bitmap give (0,2,208,88). Source and destination are
      // equal, so the bitmap is copied 1:1.
      trace.clipRect.left =
          Math.max(0, trace.strokeBounds.left - trace.radius);
      trace.clipRect.top =
          Math.max(0, trace.strokeBounds.top - trace.radius);
      trace.clipRect.right =
          Math.min(trace.bitmapWidth, trace.strokeBounds.right
              + trace.radius);
      trace.clipRect.bottom =
          Math.min(trace.bitmapHeight, trace.strokeBounds.bottom
              + trace.radius);

      if (trace.bitmap != null)
        canvas.drawBitmap(trace.bitmap, trace.clipRect, trace.clipRect,
            trace.bitmapPaint);
      canvas.drawPath(trace.path, trace.strokePaint);
    }
  }

  public void setInvalidator(ViewInvalidator invalidator) {
    this.invalidator = invalidator;
    this.trace.invalidator = invalidator;
  }

  public boolean handleTouch(MotionEvent event) {
    float touchX = event.getX();
    float touchY = event.getY();

    // When bounds is set but empty, sourceDrawable must be non-null to refill it from its
    // intrinsic size.
    if (bounds != null && bounds.isEmpty()) {
      bounds.set(0, 0, sourceDrawable.getIntrinsicWidth(),
          sourceDrawable.getIntrinsicHeight());
    }
    touchPoint.x = (int) touchX;
    touchPoint.y = (int) touchY;

    if (trace == null) return true;

    // Also reallocated after resetBitmapIfSizeChanged frees the bitmap, once a new positive size
    // is set.
    if (trace.bitmap == null && trace.bitmapWidth > 0
        && trace.bitmapHeight > 0) {

      if (Logger.DEBUG) {
        ReportUtils.appendAndLog(ReportUtils.startBuilder("mBitmapWidth = ")
            .append(trace.bitmapWidth).append(", mBitmapHeight = "),
            trace.bitmapHeight, "HcrTraceDrawing");
      }
      trace.bitmap =
          Bitmap.createBitmap(trace.bitmapWidth, trace.bitmapHeight,
              Bitmap.Config.ARGB_4444);
      trace.canvas = new Canvas(trace.bitmap);
    }

    Rect dirtyRect = null;

    touchX = event.getX();
    touchY = event.getY();
    float touchSize = event.getSize();
    // Touch size is clamped to 0.05..0.25 before it reaches addPoint.
    if (touchSize < 0.05F) {
      touchSize = 0.05F;
    } else if (touchSize > 0.25F) {
      touchSize = 0.25F;
    }

    int action = event.getAction();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // Cancelling both messages stops the fade and the end message, which would otherwise reset
        // the path just started here; the bitmap keeps whatever fade level it had.
        trace.frameCount = 0;
        trace.handler.removeMessages(2);
        trace.handler.removeMessages(1);
        trace.lastX = touchX;
        trace.lastY = touchY;
        trace.dirty = false;
        trace.path.moveTo(touchX, touchY);
        int x = (int) touchX;
        int radius = trace.radius;
        int left = x - radius;
        int y = (int) touchY;
        int top = y - radius;
        int right = x + radius;
        int bottom = radius + y;

        trace.dirtyRect.set(left, top, right, bottom);
        if (trace.strokeBounds.isEmpty()) {
          trace.strokeBounds.set(left, top, right, bottom);
        } else {
          trace.strokeBounds.union(x, y);
        }
        trace.midX = touchX;
        trace.midY = touchY;
        dirtyRect = trace.dirtyRect;
        trace.invalidator.invalidateRect(dirtyRect);
        return true;

      case MotionEvent.ACTION_UP:
        // When the finger never moved, the control point is shifted 2 pixels up and left so the
        // final curve is not zero-length.
        if (trace.dirty || Float.compare(touchX, trace.lastX) != 0
            || Float.compare(touchY, trace.lastY) != 0) {
          trace.path.quadTo(trace.lastX, trace.lastY, touchX, touchY);
        } else {
          trace.path.quadTo(trace.lastX - 2.0F, trace.lastY - 2.0F,
              touchX, touchY);
        }
        // The stroke is painted into the bitmap and the path then reset, so draw does not paint it
        // twice; QUICK applies one fade step at once.
        if (trace.canvas != null) {
          trace.canvas.drawPath(trace.path, trace.strokePaint);
          if (trace.mode == HandwritingTrace.TraceMode.QUICK)
            trace.canvas.drawPaint(trace.clearPaint);
        }
        trace.path.reset();
        trace.strokeBounds.union((int) touchX, (int) touchY);
        trace.invalidator.invalidateRect(trace.clipRect);

        // In NONE mode the committed stroke stays in the bitmap until clear.
        if (trace.mode == HandwritingTrace.TraceMode.QUICK
            || trace.mode == HandwritingTrace.TraceMode.SLOW)
          trace.handler.sendEmptyMessage(2);
        return true;
      case MotionEvent.ACTION_MOVE:
        trace.updateRect.setEmpty();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
          if (trace.updateRect.isEmpty()) {
            // addPoint returns its shared dirtyRect, so its contents are copied into updateRect; a
            // move under the threshold yields an empty invalidation rect.
            trace.updateRect.set(trace.addPoint(touchX, touchY, touchSize));
          } else {
            trace.updateRect.union(trace.addPoint(touchX, touchY, touchSize));
          }
        } else {
          trace.updateRect.set(trace.addPoint(touchX, touchY, touchSize));
        }
        dirtyRect = trace.updateRect;
        trace.invalidator.invalidateRect(dirtyRect);
    }
    return true;
  }
}
