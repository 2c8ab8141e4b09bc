/*
 * Holds the drawing state of a handwriting stroke: a live Path built from touch points, an
 * offscreen bitmap and canvas holding finished strokes, and rectangles tracking what was touched
 * and what must be redrawn. TraceDrawer feeds it touch events and draws it, and addPoint smooths
 * moves into quadratic curves through midpoints of consecutive points. After a stroke ends,
 * TraceHandler repeatedly paints clearPaint over the bitmap to fade it, pacing frames by delay and
 * counting them in frameCount; clear cancels that fade and empties everything.
 */
package app.handwriting.trace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;

import app.balloon.ViewInvalidator;
import app.log.Logger;

import java.util.ArrayList;

public class HandwritingTrace {

  public ViewInvalidator invalidator;
  public Canvas canvas;
  /**
   * Null until TraceDrawer allocates it on a touch while bitmapWidth and bitmapHeight are
   * positive; canvas draws into it.
   */
  public Bitmap bitmap;// 画笔轨迹
  public int bitmapWidth;
  public int bitmapHeight;
  public Path path;
  public Paint bitmapPaint;
  public Paint strokePaint;
  public int radius;
  public float lastX;
  public float lastY;
  public int strokeWidth;
  public boolean dirty;
  public float midX;
  public float midY;

  // 矩形
  public Rect dirtyRect = new Rect();
  public Rect lastBounds;
  /**
   * Union of all points since the last clear; when empty, addPoint and ACTION_DOWN start the
   * bounds afresh around the new point.
   */
  public Rect strokeBounds = new Rect();
  public Rect clipRect = new Rect();
  public Rect updateRect = new Rect();
  public int delay = 200;
  public int frameCount;
  public ArrayList<TracePoint> points = new ArrayList<TracePoint>();
  public TraceMode mode;
  /**
   * Built with Handler's no-argument constructor, so this object must be created on a thread that
   * has a Looper.
   */
  public Handler handler = new TraceHandler(this);
  public Paint clearPaint;

  public static class TracePoint {
    public float x;
    public float y;
    public float size;
    public boolean endStroke;
    public int alpha = 255;

    public TracePoint() {}

    public TracePoint(float x, float y, float size,
        int alpha, boolean endStroke) {
      this.x = x;
      this.y = y;
      this.size = size;
      this.endStroke = endStroke;
      this.alpha = alpha;
    }
  }

  public static enum TraceMode {
    NONE, QUICK, SLOW;
  }

  public HandwritingTrace() {
    clearPaint = new Paint();
    clearPaint.setDither(true);
    // With DST_OUT each paint scales the destination alpha by 1 - 48/255, about 81%, so five fade
    // frames leave roughly a third.
    clearPaint.setARGB(48, 1, 1, 1);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    path = new GuardedPath();
    bitmapPaint = new Paint(Paint.DITHER_FLAG);
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setDither(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    strokePaint.setColor(Color.BLUE);
    strokePaint.setStrokeWidth(strokeWidth);
  }

  public final void resetBitmapIfSizeChanged(int width, int height) {
    if ((this.bitmap != null) && (this.bitmap.getWidth() != width
        || this.bitmap.getHeight() != height)) {
      if (Logger.DEBUG) {
        Logger.debug("HcrTraceDrawing", "freeBitmapBuffer");
      }
      this.bitmap.recycle();
      this.bitmap = null;
      this.canvas = null;
      this.bitmapWidth = 0;
      this.bitmapHeight = 0;
    }
  }

  /**
   * Moves under 4 pixels on both axes only grow strokeBounds and return an empty rect. From a last
   * point of (10,10), (13,12) is skipped, while (16,10) adds a curve controlled by (10,10) ending
   * at the midpoint (13,10); the result covers the previous midpoint, (10,10) and (13,10), each
   * padded by radius. The returned Rect is the shared dirtyRect, overwritten by the next call.
   */
  public Rect addPoint(float x, float y, float size) {
    this.dirtyRect.setEmpty();
    if (this.strokeBounds.isEmpty()) {
      this.lastX = x;
      this.lastY = y;
      this.path.moveTo(x, y);
      this.strokeBounds.set((int) x - this.radius, (int) y - this.radius,
          (int) x + this.radius, (int) y + this.radius);
    }
    float dx = Math.abs(x - this.lastX);
    float dy = Math.abs(y - this.lastY);
    if (dx >= 4.0F || dy >= 4.0F) {
      int left = (int) this.midX - this.radius;
      int top = (int) this.midY - this.radius;
      int right = (int) this.midX + this.radius;
      int bottom = (int) this.midY + this.radius;
      this.dirtyRect.set(left, top, right, bottom);
      // 取新点与上一点的中点
      this.midX = ((x + this.lastX) / 2.0F);
      this.midY = ((y + this.lastY) / 2.0F);
      this.path.quadTo(this.lastX, this.lastY, this.midX, this.midY);
      this.dirtyRect.union((int) this.lastX - this.radius, (int) this.lastY - this.radius,
          (int) this.lastX + this.radius, (int) this.lastY + this.radius);
      this.dirtyRect.union((int) this.midX - this.radius, (int) this.midY - this.radius,
          (int) this.midX + this.radius, (int) this.midY + this.radius);
      this.lastX = x;
      this.lastY = y;
      this.dirty = true;
    }
    // 矩形的大小变化，是记录所有范围内的点一起的矩形。
    this.strokeBounds.union((int) x, (int) y);
    return this.dirtyRect;
  }

  /**
   * Pending fade messages are removed first so no queued fade step or end message runs after the
   * reset; invalidator must be set.
   */
  public void clear() {
    this.handler.removeMessages(2);
    this.handler.removeMessages(1);
    this.frameCount = 0;
    if (this.bitmap != null)
      this.bitmap.eraseColor(Color.TRANSPARENT);
    this.path.reset();
    this.points.clear();
    this.strokeBounds.setEmpty();
    if (this.lastBounds != null)
      this.lastBounds.setEmpty();
    this.invalidator.invalidateView();
  }

  /**
   * Picks NONE only when longDelay is false and state is 4096, otherwise SLOW; this method never
   * selects QUICK. longDelay doubles the fade interval from 200 to 400 ms.
   */
  public void setMode(int state, boolean longDelay) {
    if (!longDelay && state == 4096) {
      this.mode = TraceMode.NONE;
    } else {
      this.mode = TraceMode.SLOW;
    }
    if (longDelay) {
      this.delay = 400;
      return;
    } else {
      this.delay = 200;
      return;
    }
  }

  public void reset() {
    clear();
  }

  /**
   * quadTo is ignored until moveTo has set a start point, and reset clears that flag, so curves
   * are only appended to a started path.
   */
  public class GuardedPath extends Path {
    public boolean moved = false;

    public GuardedPath() {}

    @Override
    public void lineTo(float x, float y) {
      super.lineTo(x, y);
    }

    @Override
    public void moveTo(float x, float y) {
      this.moved = true;
      super.moveTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1,
        float x2, float y2) {
      if (this.moved)
        super.quadTo(x1, y1, x2, y2);
    }

    @Override
    public void reset() {
      super.reset();
      this.moved = false;
    }
  }
}
