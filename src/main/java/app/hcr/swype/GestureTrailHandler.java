/*
 * Draws a finger trail over the whole display area and decides, for each touch sequence, whether
 * its events go to the dispatcher or become a drawn trail. handleTouch hands every event to
 * activeHandler, one of three inner state objects that switch among themselves. The slide state is
 * the default and holds a copy of the down event. Moving past touchSlop turns the sequence into a
 * trail. A second pointer, or a down outside hitRects, switches to pass-through. Up or cancel
 * always returns to slide. show() must run first so hitRects covers the display; while hitRects is
 * null, every down goes to pass-through.
 */
package app.hcr.swype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.common.UiUtils;
import app.balloon.ViewInvalidator;
import app.handwrite.settings.ImeCallback;
import app.handwrite.settings.InputMethodHandler;
import app.handwriting.trace.HandwritingTrace;
import app.handwriting.trace.TrailRenderer;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnGestureListener;
import app.inputmode.InputModeManager;
import app.menu.overlay.BaseInputState;
import app.menu.overlay.PopupView;
import app.menu.overlay.TouchController;

import java.util.ArrayList;

public class GestureTrailHandler implements PopupView {
    public Context context;
    public OnGestureListener dispatcher;
    public OnCompositionListener touchConfig;
    public ImeCallback inputMethodHandler;
    public TrailRenderer trailRenderer;
    public Rect[] hitRects;
    public TouchController activeHandler;
    public PassThroughTouchHandler passThroughHandler;
    public TrailTouchHandler trailHandler;
    public SlideTouchHandler slideHandler;
    public int touchSlop;

    /**
     * Casts dispatcher to ImePopupController, so the listener passed to the constructor must be
     * that type or this throws ClassCastException.
     */
    public static void forwardEvent(GestureTrailHandler popup, MotionEvent motionEvent) {
        ((ImePopupController) popup.dispatcher).dispatchTouch(motionEvent);
    }

    /**
     * Reports the event to inputMethodHandler, then appends trace points to the renderer and
     * schedules a redraw. A down adds one point flagged false. An up or a move adds points flagged
     * true.
     */
    public static void drawTrail(GestureTrailHandler popup, MotionEvent motionEvent) {
        ((InputMethodHandler) popup.inputMethodHandler).onTrackAction((int) motionEvent.getX(), (int) motionEvent.getY(),
                motionEvent.getAction());
        TrailRenderer trail = popup.trailRenderer;
        boolean bitmapCreated;
        // the trail bitmap is created lazily once the view size is known
        if (trail.trailBitmap == null && trail.viewWidth > 0 && trail.viewHeight > 0) {
            // The bitmap is sized to the view size set in show(), so no trail is rasterised before
            // show() has given a positive width and height.
            trail.trailBitmap = Bitmap.createBitmap(trail.viewWidth, trail.viewHeight, Bitmap.Config.ARGB_8888);
            trail.trailCanvas = new Canvas(trail.trailBitmap);
            bitmapCreated = true;
        } else {
            bitmapCreated = false;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Removing the pending fadeTask before posting it again keeps this method from queuing
        // more than one copy of it, however fast events arrive.
        trail.handler.removeCallbacks(trail.fadeTask);
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            trail.points.add(new HandwritingTrace.TracePoint(x, y, trail.strokeWidth, trail.alpha, false));
        } else if (action == MotionEvent.ACTION_UP) {
            trail.points.add(new HandwritingTrace.TracePoint(x, y, trail.strokeWidth, trail.alpha, true));
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Batched move samples are added before the current position, so a fast swipe keeps
            // its intermediate points: with a history size of 3, four points are added in time
            // order.
            int historySize = motionEvent.getHistorySize();
            for (int i = 0; i < historySize; i++) {
                trail.points.add(new HandwritingTrace.TracePoint(motionEvent.getHistoricalX(i),
                        motionEvent.getHistoricalY(i), trail.strokeWidth, trail.alpha, true));
            }
            trail.points.add(new HandwritingTrace.TracePoint(x, y, trail.strokeWidth, trail.alpha, true));
        }
        if (bitmapCreated) {
            // a freshly created bitmap is redrawn at once instead of being posted
            trail.fadeTask.run();
        } else {
            trail.handler.post(trail.fadeTask);
        }
    }

    @Override
    public void destroy() {
        // dismiss() only clears the renderer, while destroy() also calls ensureSize with -1, -1.
        trailRenderer.clear();
        trailRenderer.ensureSize(-1, -1);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void update() {
    }

    @Override
    public void show(InputModeManager modeManager, int anchorX, int anchorY,
                     Rect anchorRect, boolean resizable) {
        // touchConfig is cast to ImePopupController, the same object type that forwardEvent
        // expects for dispatcher.
        int width = ((ImePopupController) touchConfig).getDisplayWidth();
        int height = ((ImePopupController) touchConfig).getDisplayHeight();
        trailRenderer.ensureSize(width, height);
        trailRenderer.viewWidth = width;
        trailRenderer.viewHeight = height;
        trailRenderer.color = -436169752;
        trailRenderer.paint.setColor(trailRenderer.color);
        // The hit array is allocated once and reused, and its single rectangle is reset to the
        // full display on every show(). As a result, downs are only routed to pass-through when
        // they fall outside the display bounds.
        if (this.hitRects == null) {
            this.hitRects = new Rect[1];
            this.hitRects[0] = new Rect();
        }
        this.hitRects[0].set(0, 0, width, height);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        TrailRenderer trail = trailRenderer;
        if (trail.trailBitmap != null) {
            // The top of the copied region is kept at least half the stroke width plus one pixel
            // below the bitmap edge. strokeWidth is an int here, so a stroke of 10 gives a top of
            // 6 and a stroke of 9 gives 5.
            if (trail.dirtyRect.top <= trail.strokeWidth / 2 + 1) {
                trail.dirtyRect.top = trailRenderer.strokeWidth / 2 + 1;
            }
            // Using the same rectangle as source and destination copies only the dirty region, at
            // its own position.
            canvas.drawBitmap(trailRenderer.trailBitmap, trailRenderer.dirtyRect, trailRenderer.dirtyRect, null);
        }
    }

    @Override
    public void dismiss() {
        this.trailRenderer.clear();
    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        // Every event is consumed, whichever state handles it, so the views behind this popup
        // never see touches directly.
        this.activeHandler.onTouch(motionEvent);
        return true;
    }

    @Override
    public void pause() {
    }

    @Override
    public void onResume() {
    }

    public GestureTrailHandler(Context context, ImeCallback inputMethodHandler, OnCompositionListener touchConfig,
                        OnGestureListener dispatcher, ViewInvalidator invalidator) {
        this.context = context;
        this.touchConfig = touchConfig;
        this.dispatcher = dispatcher;
        this.inputMethodHandler = inputMethodHandler;
        this.trailRenderer = new TrailRenderer(this.context, invalidator);
        new ArrayList();
        this.passThroughHandler = new PassThroughTouchHandler(null);
        this.trailHandler = new TrailTouchHandler(null);
        this.slideHandler = new SlideTouchHandler(null);
        // Each touch sequence starts in the slide state, which waits to learn whether the finger
        // moves far enough to become a trail.
        this.activeHandler = this.slideHandler;
        // 15 dp is converted to pixels once, so the trail threshold is the same physical distance
        // on all screen densities.
        this.touchSlop = UiUtils.dpToPx(this.context, 15);
    }

    /**
     * Active after a slide has passed the slop: events are drawn and not forwarded, until a second
     * pointer appears or the finger lifts.
     */
    private class TrailTouchHandler extends BaseInputState {
        public TrailTouchHandler(Placeholder placeholder) {
        }

        @Override
        public void onTouch(MotionEvent motionEvent) {
            // With a second pointer the trail stops growing: this event and all later ones go to
            // the dispatcher, through the pass-through state.
            if (motionEvent.getPointerCount() > 1) {
                forwardEvent(GestureTrailHandler.this, motionEvent);
                PassThroughTouchHandler passThrough = GestureTrailHandler.this.passThroughHandler;
                TouchController touchController = GestureTrailHandler.this.activeHandler;
                if (touchController != passThrough) {
                    touchController.close();
                    GestureTrailHandler.this.activeHandler = passThrough;
                }
                return;
            }
            GestureTrailHandler.drawTrail(GestureTrailHandler.this, motionEvent);
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                SlideTouchHandler slide = GestureTrailHandler.this.slideHandler;
                TouchController touchController = GestureTrailHandler.this.activeHandler;
                if (touchController != slide) {
                    touchController.close();
                    GestureTrailHandler.this.activeHandler = slide;
                }
            }
        }
    }

    /**
     * Forwards every event unchanged to the dispatcher and draws nothing, until the sequence ends
     * with up or cancel.
     */
    private class PassThroughTouchHandler extends BaseInputState {
        public PassThroughTouchHandler(Placeholder placeholder) {
        }

        @Override
        public void onTouch(MotionEvent motionEvent) {
            forwardEvent(GestureTrailHandler.this, motionEvent);
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                SlideTouchHandler slide = GestureTrailHandler.this.slideHandler;
                TouchController touchController = GestureTrailHandler.this.activeHandler;
                if (touchController != slide) {
                    touchController.close();
                    GestureTrailHandler.this.activeHandler = slide;
                }
            }
        }
    }

    /**
     * Decides whether a touch is a tap-like event for the dispatcher or a trail. It forwards the
     * down, holds back moves while they stay within touchSlop, and switches to the trail state
     * once the slop is crossed.
     */
    private class SlideTouchHandler extends BaseInputState {
        /**
         * A private copy from MotionEvent.obtain. It must be recycled, which recycleDownEvent and
         * close() do, and it is null whenever no down is pending.
         */
        public MotionEvent downEvent;

        public SlideTouchHandler(Placeholder placeholder) {
        }

        @Override
        public void onTouch(MotionEvent motionEvent) {
            // Events that arrive while no down is pending, such as moves after the pending down
            // was dropped, are ignored entirely.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || this.downEvent != null) {
                int pointerCount = motionEvent.getPointerCount();
                if (pointerCount > 1) {
                    GestureTrailHandler.forwardEvent(GestureTrailHandler.this, motionEvent);
                    PassThroughTouchHandler passThrough = GestureTrailHandler.this.passThroughHandler;
                    TouchController controller = GestureTrailHandler.this.activeHandler;
                    if (controller != passThrough) {
                        controller.close();
                        GestureTrailHandler.this.activeHandler = passThrough;
                    }
                    return;
                }
                int action = motionEvent.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            // Distances are compared squared to avoid a square root. With a slop
                            // of 30 px, a move 18 px right and 24 px down gives 324 + 576 = 900,
                            // which reaches 30² and starts the trail.
                            float dx = this.downEvent.getX() - motionEvent.getX();
                            float dy = this.downEvent.getY() - motionEvent.getY();
                            int slop = GestureTrailHandler.this.touchSlop;
                            // moving beyond the slop turns the touch into a trail gesture
                            if (dy * dy + dx * dx >= slop * slop) {
                                // The dispatcher already received the down, so it is sent a cancel
                                // copy of the current event to abandon that gesture before the
                                // trail takes over.
                                MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                GestureTrailHandler.forwardEvent(GestureTrailHandler.this, cancelEvent);
                                cancelEvent.recycle();
                                // Drawing the stored down first makes the trail start where the
                                // finger landed, not at the point where the slop was crossed.
                                GestureTrailHandler.drawTrail(GestureTrailHandler.this, this.downEvent);
                                GestureTrailHandler.drawTrail(GestureTrailHandler.this, motionEvent);
                                recycleDownEvent();
                                TrailTouchHandler trail = GestureTrailHandler.this.trailHandler;
                                TouchController controller = GestureTrailHandler.this.activeHandler;
                                if (controller != trail) {
                                    controller.close();
                                    GestureTrailHandler.this.activeHandler = trail;
                                }
                            }
                            // Moves that stay inside the slop are neither forwarded nor drawn.
                            return;
                        }
                        if (action != MotionEvent.ACTION_CANCEL) {
                            return;
                        }
                    }
                    // Reached for up and cancel: the dispatcher sees the end of the gesture, and
                    // the held down copy is released.
                    GestureTrailHandler.forwardEvent(GestureTrailHandler.this, motionEvent);
                    recycleDownEvent();
                } else {
                    // The previous copy is not recycled here, so this relies on the last sequence
                    // having ended through up, cancel, the slop switch or close().
                    this.downEvent = MotionEvent.obtain(motionEvent);
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    boolean inBounds = false;
                    Rect[] rectArr = GestureTrailHandler.this.hitRects;
                    if (rectArr != null && rectArr.length > 0) {
                        for (Rect rect : rectArr) {
                            if (rect.contains(x, y)) {
                                inBounds = true;
                                break;
                            }
                        }
                    }
                    // When the slide state is active, closing it here recycles the copy just
                    // stored at downEvent. The event is still forwarded below, and later events go
                    // to pass-through.
                    if (!inBounds) {
                        PassThroughTouchHandler passThrough = GestureTrailHandler.this.passThroughHandler;
                        TouchController controller = GestureTrailHandler.this.activeHandler;
                        if (controller != passThrough) {
                            controller.close();
                            GestureTrailHandler.this.activeHandler = passThrough;
                        }
                    }
                    GestureTrailHandler.forwardEvent(GestureTrailHandler.this, motionEvent);
                }
            }
        }

        @Override
        public void close() {
            recycleDownEvent();
        }

        public final void recycleDownEvent() {
            MotionEvent motionEvent = this.downEvent;
            if (motionEvent != null) {
                motionEvent.recycle();
                this.downEvent = null;
            }
        }
    }
}
