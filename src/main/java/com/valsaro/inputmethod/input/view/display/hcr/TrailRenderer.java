/*
 * Draws a fading trail of touch points into an offscreen bitmap. Each frame, FadeRunner redraws
 * the points list and lowers every point's alpha and stroke width by the time elapsed since the
 * last frame. Points that reach zero are dropped, the redrawn area goes to the listener, and the
 * runner reposts itself every 25 ms while points remain. clear stops the loop and empties the
 * trail, and resize discards a bitmap of the wrong size.
 */
package com.valsaro.inputmethod.input.view.display.hcr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.SystemClock;

import com.valsaro.inputmethod.input.view.display.callback.RectListener;
import com.valsaro.util.data.ConfigParser;

import java.util.Iterator;
import java.util.LinkedList;

public final class TrailRenderer {
  /**
   * SRC is the paint's normal mode; CLEAR is swapped in only while FadeRunner wipes the previous
   * frame's area.
   */
  PorterDuffXfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
  PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
  private Context appContext;
  RectListener listener;
  public int maxWidth;
  public int maxHeight;

  public int alpha;

  public int color;

  public int strokeWidth;
  public Bitmap buffer;
  public Canvas canvas;
  public Paint paint;
  /**
   * Frame length in ms used in the fade rates; run reposts with a fixed 25 ms delay that matches
   * it.
   */
  int frameCount;

  public final LinkedList<TraceDrawing.TracePoint> points;

  /**
   * Area drawn by the last frame; the next frame clears exactly this region before it draws.
   */
  public final Rect dirtyRect;
  /**
   * Uptime of the last frame, or -1 when no fade is running, so the next frame starts with zero
   * elapsed time.
   */
  long lastFrameTime;
  /**
   * new Handler() binds to the constructing thread's looper, so the fade frames run on that
   * thread.
   */
  public Handler handler;
  public final FadeRunner fader;
  private int totalSteps;
  float widthStep;
  float alphaStep;


  public TrailRenderer(Context context, RectListener listener) {
    this.appContext = context.getApplicationContext();
    this.listener = listener;
    this.alpha = 255;
    this.color = -436169752;
    int originalStrokeWidth = 13;
    // 13 dp converted to pixels; the paint width and the width fade step derive from it.
    this.strokeWidth = ConfigParser.dpToPx(this.appContext, originalStrokeWidth);
    this.frameCount = 25;
    this.totalSteps = 950;
    // step = strokeWidth * 25 / 950, and run divides by frameCount again, so a point loses
    // strokeWidth / 950 px of width per elapsed ms and a full-width point is gone after about 950
    // ms.
    this.widthStep = (float)this.strokeWidth * 1.0F * (float)this.frameCount / (float)this.totalSteps;
    // For alpha that is 255 * 25 / 950, about 6.7 per 25 ms frame; the int cast in run truncates,
    // so a point at 255 drops to 248 after one such frame.
    this.alphaStep = (float)this.alpha * 1.0F * (float)this.frameCount / (float)this.totalSteps;
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setAlpha(this.alpha);
    this.paint.setColor(this.color);
    this.paint.setStrokeWidth((float)this.strokeWidth);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
    this.paint.setStrokeJoin(Paint.Join.ROUND);
    // SRC replaces destination pixels, alpha included, instead of blending with them.
    this.paint.setXfermode(this.srcMode);
    this.dirtyRect = new Rect();
    this.fader = new FadeRunner();
    this.points = new LinkedList<TraceDrawing.TracePoint>();
    this.handler = new Handler();
   }

  public final void clear() {
      this.points.clear();
      this.lastFrameTime = -1L;
      // Removes any queued frame so a cleared trail is not redrawn.
      this.handler.removeCallbacks(this.fader);
      if(this.buffer != null) {
         this.buffer.eraseColor(0);
      }

      this.listener.onReset();
   }

  public final void resize(int width, int height) {
      // A buffer of the right size, or no buffer at all, is left alone.
      if(this.buffer != null && (this.buffer.getWidth() != width || this.buffer.getHeight() != height)) {
         this.buffer.recycle();
         this.buffer = null;
         // While buffer is null, FadeRunner.run skips drawing and does not repost.
         this.canvas = null;
      }

   }

  public final class FadeRunner implements Runnable {
    private FadeRunner() {
    }

    @Override
    public final void run() {
       if(TrailRenderer.this.buffer != null) {
          TrailRenderer.this.canvas.save();
          // Clears only the area the previous frame drew. The clip is intersected with any clip
          // already on the canvas.
          TrailRenderer.this.canvas.clipRect(TrailRenderer.this.dirtyRect);
          TrailRenderer.this.paint.setXfermode(TrailRenderer.this.clearMode);
          TrailRenderer.this.canvas.drawPaint(TrailRenderer.this.paint);
          TrailRenderer.this.canvas.restore();
          // SRC is restored so the points drawn below replace pixels.
          TrailRenderer.this.paint.setXfermode(TrailRenderer.this.srcMode);
          if(TrailRenderer.this.points.size() > 0) {
             // The first frame after a start or clear gets an elapsed time of 0, so its points are
             // drawn once at their current values.
             if(TrailRenderer.this.lastFrameTime <= 0L) {
                TrailRenderer.this.lastFrameTime = SystemClock.uptimeMillis();
             }

             long now = SystemClock.uptimeMillis();
             int elapsed = (int)(now - TrailRenderer.this.lastFrameTime);
             TrailRenderer.this.lastFrameTime = now;
             TraceDrawing.TracePoint first = (TraceDrawing.TracePoint)TrailRenderer.this.points.getFirst();
             // Reset to empty; the union below rebuilds it from this frame's points, including the
             // ones removed during this frame.
             TrailRenderer.this.dirtyRect.set(0, 0, 0, 0);
             float lastX = first.x;
             float lastY = first.y;
            boolean removedPrevious = false;

        // Redraw the trail, fading each point and dropping the ones that are gone
        for(Iterator<TraceDrawing.TracePoint> iterator = TrailRenderer.this.points.iterator(); iterator.hasNext(); ) {
                TraceDrawing.TracePoint point = (TraceDrawing.TracePoint)iterator.next();
                // strokeWidth / 2 is integer division, plus a 1 px margin: for a 26 px stroke at x
                // = 100 the box spans 86 to 114.
                int left = (int)(point.x - (float)(TrailRenderer.this.strokeWidth / 2) - 1.0F);
                int top = (int)(point.y - (float)(TrailRenderer.this.strokeWidth / 2) - 1.0F);
                int right = (int)(point.x + (float)(TrailRenderer.this.strokeWidth / 2) + 1.0F);
                int bottom = (int)(point.y + (float)(TrailRenderer.this.strokeWidth / 2) + 1.0F);
                TrailRenderer.this.dirtyRect.union(left, top, right, bottom);
                // After the previous point is removed, this point starts a new segment and no line
                // is drawn back to the gone point; its down flag stays false on later frames.
                if(removedPrevious) {
                   point.down = false;
                   removedPrevious = false;
                }

            TrailRenderer.this.paint.setAlpha(point.alpha);
                // pressure serves as the stroke width.
                TrailRenderer.this.paint.setStrokeWidth(point.pressure);
                if(point.down) {
                   TrailRenderer.this.canvas.drawLine(lastX, lastY, point.x, point.y, TrailRenderer.this.paint);
                }

                float pointX = point.x;
            // lastX and lastY advance even for a point removed below, which is why removedPrevious
            // cuts the next point loose.
            lastY = point.y;
            lastX = pointX;
                float width = point.pressure;
                point.alpha = (int)((float)point.alpha - (float)elapsed * TrailRenderer.this.alphaStep / (float)TrailRenderer.this.frameCount);
                point.pressure = width - (float)elapsed * TrailRenderer.this.widthStep / (float)TrailRenderer.this.frameCount;
                // Either value reaching zero removes the point, after it has been drawn in this
                // frame.
                if(point.alpha <= 0 || point.pressure <= 0.0F) {
                   iterator.remove();
                   removedPrevious = true;
                }
             }

             // The listener gets the union of this frame's point boxes, and the next frame clears
             // the same area.
             TrailRenderer.this.listener.onBoundsChanged(TrailRenderer.this.dirtyRect);
             if(TrailRenderer.this.points.size() > 0) {
                TrailRenderer.this.handler.postDelayed(TrailRenderer.this.fader, 25L);
                return;
             }

             // The trail is empty, so timing stops and a new trail starts at zero elapsed time.
             TrailRenderer.this.lastFrameTime = -1L;
          }
       }
    }
  }
}
