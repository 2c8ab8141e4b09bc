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

/**
 * Stroke state shared by TraceDrawer and TraceHandler: the offscreen bitmap, the current path, the
 * bounds and the fade settings.
 */
public class HandwritingTrace {

  public ViewInvalidator invalidator;
  public Canvas canvas;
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
  public Rect strokeBounds = new Rect();
  public Rect clipRect = new Rect();
  public Rect updateRect = new Rect();
  public int delay = 200;
  public int frameCount;
  public ArrayList<TracePoint> points = new ArrayList<TracePoint>();
  public TraceMode mode;
  /**
   * The handler is created with the object, so a trace must be built on a thread that has a
   * Looper.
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

    public TracePoint(float paramFloat1, float paramFloat2, float paramFloat3,
        int paramInt, boolean paramBoolean) {
      this.x = paramFloat1;
      this.y = paramFloat2;
      this.size = paramFloat3;
      this.endStroke = paramBoolean;
      this.alpha = paramInt;
    }
  }

  public static enum TraceMode {
    NONE, QUICK, SLOW;
  }

  public HandwritingTrace() {
    clearPaint = new Paint();
    clearPaint.setDither(true);
    // DST_OUT with alpha 48 removes about 19% of the remaining ink alpha per pass. After five
    // passes about 35% of it is left.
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
    // strokeWidth is still 0 here, which Android draws as a hairline.
    strokePaint.setStrokeWidth(strokeWidth);
  }

  public final void resetBitmapIfSizeChanged(int paramInt1, int paramInt2) {
    // The bitmap is freed only if one exists and its size differs. Zeroed dimensions stop lazy
    // reallocation until a new size is stored.
    if ((this.bitmap != null) && (this.bitmap.getWidth() != paramInt1
        || this.bitmap.getHeight() != paramInt2)) {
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
   * Smooths moves into quadratic curves through midpoints. The returned Rect is the reused
   * dirtyRect, so callers must copy it before the next call.
   */
  public Rect addPoint(float paramFloat1, float paramFloat2, float paramFloat3) {
    this.dirtyRect.setEmpty();
    // With empty bounds, this point starts the stroke and its subpath.
    if (this.strokeBounds.isEmpty()) {
      this.lastX = paramFloat1;
      this.lastY = paramFloat2;
      this.path.moveTo(paramFloat1, paramFloat2);
      int i = (int) paramFloat1;
      int j = this.radius;
      int k = (int) paramFloat2;
      int m = this.radius;
      this.strokeBounds.set(i - j, k - m, i + j, k + m);
    }
    float f1 = Math.abs(paramFloat1 - this.lastX);
    float f2 = Math.abs(paramFloat2 - this.lastY);
    // A move under 4 px on both axes adds no curve but still widens strokeBounds. From (10,10),
    // (12,13) is skipped while (10,14) is taken.
    if (f1 >= 4.0F || f2 >= 4.0F) {
      int i = (int) this.midX - this.radius;
      int j = (int) this.midY - this.radius;
      int k = (int) this.midX + this.radius;
      int m = (int) this.midY + this.radius;
      this.dirtyRect.set(i, j, k, m);
      // 取新点与上一点的中点
      this.midX = ((paramFloat1 + this.lastX) / 2.0F);
      this.midY = ((paramFloat2 + this.lastY) / 2.0F);
      // The curve uses the last raw point as control and ends at the new midpoint. The dirty area
      // covers radius squares around the old midpoint, the last point and the new midpoint.
      this.path.quadTo(this.lastX, this.lastY, this.midX, this.midY);
      this.dirtyRect.union((int) this.lastX - this.radius, (int) this.lastY - this.radius,
          (int) this.lastX + this.radius, (int) this.lastY + this.radius);
      this.dirtyRect.union((int) this.midX - this.radius, (int) this.midY - this.radius,
          (int) this.midX + this.radius, (int) this.midY + this.radius);
      this.lastX = paramFloat1;
      this.lastY = paramFloat2;
      this.dirty = true;
    }
    // 矩形的大小变化，是记录所有范围内的点一起的矩形。
    this.strokeBounds.union((int) paramFloat1, (int) paramFloat2);
    return this.dirtyRect;
  }

  /**
   * Cancels any fade, erases the bitmap to transparent and invalidates the whole view.
   */
  public void clear() {
    this.handler.removeMessages(2);
    this.handler.removeMessages(1);
    this.frameCount = 0;
    if (this.bitmap != null)
      this.bitmap.eraseColor(0);
    this.path.reset();
    this.points.clear();
    this.strokeBounds.setEmpty();
    if (this.lastBounds != null)
      this.lastBounds.setEmpty();
    this.invalidator.invalidateView();
  }

  public void setMode(int state, boolean paramBoolean) {
    // NONE is chosen only for state 4096 with the flag false; this method never selects QUICK. A
    // true flag doubles the step delay to 400 ms.
    if (!paramBoolean && state == 4096) {
      this.mode = TraceMode.NONE;
    } else {
      this.mode = TraceMode.SLOW;
    }
    if (paramBoolean) {
      this.delay = 400;
      return;
    } else {
      this.delay = 200;
      return;
    }
  }

  public void reset2() {
    clear();
  }

  /**
   * A Path that ignores quadTo until a moveTo has started a contour since the last reset, so no
   * curve starts from the origin.
   */
  public class GuardedPath extends Path {
    public boolean moved = false;

    public GuardedPath() {}

    @Override
    public void lineTo(float paramFloat1, float paramFloat2) {
      super.lineTo(paramFloat1, paramFloat2);
    }

    @Override
    public void moveTo(float paramFloat1, float paramFloat2) {
      this.moved = true;
      super.moveTo(paramFloat1, paramFloat2);
    }

    @Override
    public void quadTo(float paramFloat1, float paramFloat2,
        float paramFloat3, float paramFloat4) {
      if (this.moved)
        super.quadTo(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
    }

    @Override
    public void reset() {
      super.reset();
      this.moved = false;
    }
  }
}
