/*
 * Draws a fading trail of trace points into an offscreen bitmap, animated through a Handler at
 * about 25 ms per frame. Each frame erases the area painted in the frame before and redraws the
 * remaining points at their current alpha and width. It then shrinks both in proportion to elapsed
 * time, drops points that reach zero, and asks the view to repaint that area. The task stops
 * reposting once the list is empty, and clear stops it at once.
 */
package app.handwriting.trace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.SystemClock;

import app.balloon.ViewInvalidator;
import app.common.UiUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class TrailRenderer {
    public Bitmap trailBitmap;
    public Canvas trailCanvas;
    public Paint paint;

    public ViewInvalidator listener;
    public final LinkedList<HandwritingTrace.TracePoint> points;
    public Handler handler;
    public final FadeTask fadeTask;

    /**
     *    strokeDecay = strokeWidth * frameCount / duration
     *
     *    alphaDecay = alpha * frameCount / duration
     *
     *    周期性检测且时间间隔一定的基础上，decay是周期内窗口必须要衰减的最大像素或者alpha值。
     */

    public int strokeWidth;
    public int alpha;
    public int color;
    public int frameCount;
    public float strokeDecay;
    public float alphaDecay;//0~255
    public int fadeDuration;
    public Context context;
    public final Rect dirtyRect;

    public PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    public PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public int viewWidth;
    public int viewHeight;

    public class FadeTask implements Runnable {
        public void run() {
            // Until a bitmap exists nothing is drawn, and a frame that finds none does not repost
            // itself.
            if(trailBitmap == null)
                return;
            //clean trailCanvas, don't need to clear all the screen.
            trailCanvas.save();
            // Only the area drawn in the previous frame is cleared. The clip is intersected with
            // any clip the canvas already had.
            trailCanvas.clipRect(dirtyRect);
            // CLEAR wipes the clipped area to transparent, and SRC is restored before any line is
            // drawn.
            paint.setXfermode(clearXfermode);
            trailCanvas.drawPaint(paint);
            trailCanvas.restore();
            paint.setXfermode(srcXfermode);

            int pointsNum = points.size();
            if(pointsNum <= 0)
                return;

            // lastFrameTime is -1 after a stop or clear, so the first frame gets an interval of 0
            // and no decay.
            if(lastFrameTime <= 0)
                lastFrameTime = SystemClock.uptimeMillis();

            long eventTime = SystemClock.uptimeMillis();
            int interval = (int)(eventTime - lastFrameTime);
            lastFrameTime = eventTime;

            HandwritingTrace.TracePoint tp = points.getFirst();
            // Emptied first, so union starts from the first point's box rather than pulling in the
            // origin.
            dirtyRect.set(0, 0, 0, 0);

            float lastx = tp.x, lasty = tp.y;
            boolean endStroke = false;
            for(Iterator<HandwritingTrace.TracePoint> it = points.iterator(); it.hasNext();){
                tp = it.next();
                // Each box pads half the stroke width plus 1 using integer halving. For example, a
                // strokeWidth of 39 gives 19 + 1 = 20 px on each side.
                dirtyRect.union((int)(tp.x - strokeWidth/2 - 1), (int)(tp.y - strokeWidth/2 - 1)
                        , (int)(tp.x + strokeWidth/2 + 1), (int)(tp.y + strokeWidth/2 + 1));

                // The point after a removed one loses its flag, so no segment is drawn from the
                // dried point in this frame or later.
                if(endStroke) {
                    tp.endStroke = false;
                    endStroke = false;
                }

                paint.setAlpha(tp.alpha);
                paint.setStrokeWidth(tp.size);
                // A segment from the previous point is drawn only when this point's flag is set.
                if(tp.endStroke)
                    trailCanvas.drawLine(lastx, lasty, tp.x, tp.y, paint);

                lastx = tp.x;
                lasty = tp.y;

                // Decay follows real elapsed time. alphaDecay is 255 * 25 / 950, about 6.7 per 25
                // ms, so alpha falls from 255 to 0 in about 950 ms, and a 50 ms gap removes twice
                // as much.
                tp.alpha -= alphaDecay*interval/frameCount;
                tp.size -= strokeDecay*interval/frameCount;
                if(tp.alpha <= 0 || tp.size <= 0) {	//line dry
                    it.remove();
                    endStroke = true;
                }
            }

            // The rectangle still includes points removed in this frame, and the next frame erases
            // exactly this area.
            listener.invalidateRect(dirtyRect);

            //trigger next frame
            if(points.size() > 0) {
                // When the list empties, the timestamp is reset so a later restart does not count
                // the idle gap as elapsed time.
                handler.postDelayed(this, 25);
            } else {
                lastFrameTime = -1;
            }
        }
    };
    public long lastFrameTime;

    public TrailRenderer(Context context, ViewInvalidator listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;

        alpha = 0xff;
        color = 0xe60093e8;
        // 默认13dp
        strokeWidth = UiUtils.dpToPx(this.context, 13);

        frameCount = 25;
        fadeDuration = (int) (0.95f * 1000);

        strokeDecay = strokeWidth * 1.0f * frameCount / fadeDuration;
        alphaDecay = alpha * 1.0f * frameCount / fadeDuration;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setXfermode(srcXfermode);

        dirtyRect = new android.graphics.Rect();
        fadeTask = new FadeTask();
        points = new LinkedList<HandwritingTrace.TracePoint>();

        // Handler() binds to the constructing thread's Looper, so frames run on that thread.
        handler = new Handler();
    }

    public void clear() {
        points.clear();
        lastFrameTime = -1;
        // Removing the pending frame keeps a stale frame from drawing after the wipe.
        handler.removeCallbacks(fadeTask);
        if(trailBitmap != null) {
            trailBitmap.eraseColor(Color.TRANSPARENT);
        }
        listener.invalidateView();
    }

    public final void ensureSize(int w, int h) {
        if(trailBitmap != null) {
            // A bitmap is dropped only when its size differs. No replacement is made here, so
            // frames do nothing until trailBitmap is set again.
            if((trailBitmap.getWidth() != w) || (trailBitmap.getHeight() != h)) {
                trailBitmap.recycle();
                trailBitmap = null;
                trailCanvas = null;
            }
        }
    }
}
