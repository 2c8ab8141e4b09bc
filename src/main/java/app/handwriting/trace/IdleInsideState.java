/*
 * Holds a fresh single-finger touch while deciding whether it is a handwriting stroke or ordinary
 * keyboard input. Each event is copied into two queues. pendingEvents is fed to the overlay's
 * dispatchToTarget one event per delayed 125 ms handler message. traceEvents is replayed through
 * dispatchMotion only if the stroke becomes handwriting. A 300 ms HoldTimer checks the trace every
 * 50 ms and commits to the Hcr state once the path is long enough in an accepted direction. If the
 * timer runs out, the finger lifts, a second pointer appears or pinyin starts, the trace is
 * dropped and the pending queue is flushed to the target under another state; a DOWN on a
 * candidate grid whose offsetX exceeds offsetThreshold, and mask mode, skip this decision.
 */
package app.handwriting.trace;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.log.Logger;
import app.cache.api2.CacheListener;
import app.cache.engine.CandidateStore;
import app.dict.model.PreferenceSettings;
import app.candidate.view.CandidateController;
import app.hcr.swype.ImePopupController;
import app.balloon.FightPanelLayout;
import app.hcr.swype.SwypePopupController;
import app.input.listener.OnCompositionListener;
import app.ime.composing.state.ComposingState;
import app.balloon.KeyboardPanel;
import app.menu.overlay.BaseInputState;
import app.menu.overlay.OverlayState;
import app.menu.overlay.PopupTag;
import app.menu.overlay.ValueRange;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import app.ime.manager.InputState;

import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class IdleInsideState extends BaseInputState {
    public static final String TAG = "f";
    /**
     * Set on each DOWN that lands inside a visible candidate; it narrows which directions count as
     * handwriting in checkHcrCondition.
     */
    public boolean downOnCandidate;
    /**
     * Message 0 dispatches the oldest pending event; message 1 cancels the hold timer.
     */
    public Handler handler;
    public OverlayState overlay;
    public OnCompositionListener compositionListener;
    public InputState inputState;
    public HoldTimer holdTimer;
    public PreferenceSettings settings;
    /**
     * Copies still owed to the target, oldest first; every copy that is dispatched or discarded
     * must be recycled.
     */
    public LinkedList<MotionEvent> pendingEvents;
    /**
     * Copies of the stroke in arrival order, kept for replay to handwriting; the first and last
     * entries give the stroke direction.
     */
    public ArrayList<MotionEvent> traceEvents;
    /**
     * Read once from a dimension resource in pixels; used as the minimum offset in the
     * candidate-grid and candidate checks.
     */
    public int offsetThreshold;

    public IdleInsideState(OverlayState overlayState, OnCompositionListener onCompositionListener, PreferenceSettings preferenceSettings, InputState inputState) {
        this.overlay = overlayState;
        this.inputState = inputState;
        this.compositionListener = onCompositionListener;
        this.settings = preferenceSettings;
        this.handler = new EventDispatchHandler(this);
        this.holdTimer = new HoldTimer(300L, 50L);
        this.pendingEvents = new LinkedList<>();
        this.traceEvents = new ArrayList<>();
        this.offsetThreshold = (int) ((SwypePopupController) overlayState).context.getResources().getDimension(R.dimen.DIP_8);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "onTouchEvent : " + motionEvent.getAction());
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // On DOWN, the candidate panel's grid is looked up first, then the keyboard panel's;
            // range stays null if the popup view or both grids are missing.
            ImePopupController holder = (ImePopupController) ((SwypePopupController) this.overlay).inputController;
            FightPanelLayout panel = holder.popupView;
            ValueRange range;
            if (panel != null) {
                KeyboardPanel candidate = panel.getCandidate();
                if (candidate == null || (range = candidate.candidateGrid) == null) {
                    KeyboardPanel keyboard = holder.popupView.getKeyboard();
                    if (keyboard == null || (range = keyboard.candidateGrid) == null) {
                        range = null;
                    }
                }
            } else {
                range = null;
            }
            if (range != null && ((LayoutItem) range).isVisible()) {
                float y = ((SwypePopupController) this.overlay).isSwypeActive ? motionEvent.getY() - ((SwypePopupController) this.overlay).offsetY : motionEvent.getY();
                // A DOWN inside the visible grid while its offsetX exceeds offsetThreshold skips
                // the decision: the state switches to PrePinyin and the event goes straight to the
                // target without being queued. With swype active, y is reduced by offsetY before
                // the hit test.
                if (((LayoutItem) range).contains(motionEvent.getX(), y) && ((ContainerView) range).offsetX > this.offsetThreshold) {
                    ((SwypePopupController) this.overlay).switchState(ComposingState.PrePinyin);
                    ((SwypePopupController) this.overlay).dispatchToTarget(motionEvent);
                    return;
                }
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            this.downOnCandidate = false;
            boolean hit = false;
            // downOnCandidate becomes true only if some visible candidate contains the point; a
            // null list leaves it false.
            List<PopupTag> candidates = ((SwypePopupController) this.overlay).getCandidates();
            if (candidates != null) {
                float y = ((SwypePopupController) this.overlay).isSwypeActive ? motionEvent.getY() - ((SwypePopupController) this.overlay).offsetY : motionEvent.getY();
                int index = 0;
                while (true) {
                    if (index >= candidates.size()) {
                        break;
                    } else if (!((LayoutItem) candidates.get(index)).isVisible() || !((LayoutItem) candidates.get(index)).contains(motionEvent.getX(), y)) {
                        index++;
                    } else {
                        hit = true;
                        break;
                    }
                }
                this.downOnCandidate = hit;
            }
        }
        // In mask mode without swype, the current event goes straight to handwriting and both
        // queues are discarded without replay.
        if (((SwypePopupController) this.overlay).isMaskMode && !((SwypePopupController) this.overlay).isSwypeActive) {
            ((SwypePopupController) this.overlay).dispatchMotion(motionEvent);
            if (Logger.DEBUG) {
                Logger.debug(TAG, "switch: IdleInside -> Hcr (onTouchEvent & halfForceHcr)");
            }
            reset();
            recycleAll(this.traceEvents);
            recycleAll(this.pendingEvents);
            ((SwypePopupController) this.overlay).switchState(ComposingState.Hcr);
        } else if (motionEvent.getPointerCount() > 1) {
            // A second pointer means the touch is not a stroke: the event is queued behind the
            // others, and the whole queue is flushed to the target once PrePinyin is active.
            this.pendingEvents.add(MotionEvent.obtain(motionEvent));
            if (Logger.DEBUG) {
                Logger.debug(TAG, "switch: IdleInside -> PrePinyin (onTouchEvent & isMultiTouchEvent)");
            }
            reset();
            recycleAll(this.traceEvents);
            ((SwypePopupController) this.overlay).switchState(ComposingState.PrePinyin);
            drain(false);
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // reset posts message 1, which cancels the hold timer when it is handled;
                    // removing it here keeps a still-queued one from cancelling the timer
                    // restarted two lines below.
                    this.handler.removeMessages(1);
                    this.holdTimer.cancelTimer();
                    this.holdTimer.startTimer();
                    this.pendingEvents.add(MotionEvent.obtain(motionEvent));
                    this.traceEvents.add(MotionEvent.obtain(motionEvent));
                    // Each DOWN and MOVE posts one delayed message 0, so the target receives
                    // queued events in order, 125 ms late and one per message.
                    this.handler.sendEmptyMessageDelayed(0, 125L);
                    return;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.pendingEvents.add(MotionEvent.obtain(motionEvent));
                    this.traceEvents.add(MotionEvent.obtain(motionEvent));
                    // The lift is part of the trace, so a stroke that meets the condition only now
                    // still goes to handwriting.
                    if (this.holdTimer.checkHcrCondition()) {
                        commitHcr();
                        return;
                    }
                    MotionEvent peek = this.pendingEvents.peek();
                    // If the DOWN is still at the head of the queue, the target has not received
                    // it yet; drain then sends everything except the final UP or CANCEL, which it
                    // holds back by 30 ms.
                    boolean delayUp = peek != null && peek.getAction() == MotionEvent.ACTION_DOWN;
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "switch: IdleInside -> Idle (onTouchEvent & UP) , UP delay : " + delayUp);
                    }
                    reset();
                    recycleAll(this.traceEvents);
                    ((SwypePopupController) this.overlay).switchState(ComposingState.Idle);
                    drain(delayUp);
                    return;
                case MotionEvent.ACTION_MOVE:
                    this.pendingEvents.add(MotionEvent.obtain(motionEvent));
                    this.traceEvents.add(MotionEvent.obtain(motionEvent));
                    this.handler.sendEmptyMessageDelayed(0, 125L);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void startPinyin() {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "switch: IdleInside -> Pinyin (startPinyin)");
        }
        reset();
        recycleAll(this.traceEvents);
        ((SwypePopupController) this.overlay).switchState(ComposingState.Pinyin);
        drain(false);
    }

    @Override
    public void close() {
        // Closing drops the trace and the pending events without replaying them.
        reset();
        recycleAll(this.traceEvents);
        MotionEvent peek = this.pendingEvents.peek();
        // When the target has already received the DOWN, or nothing is queued, it gets a synthetic
        // ACTION_CANCEL (action 3) at (0,0) to end the gesture it started.
        if (peek == null || peek.getAction() != MotionEvent.ACTION_DOWN) {
            long uptimeMillis = SystemClock.uptimeMillis();
            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
            ((SwypePopupController) this.overlay).dispatchToTarget(obtain);
            obtain.recycle();
        }
        recycleAll(this.pendingEvents);
    }

    @Override
    public void finish() {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "finish");
        }
        reset();
        recycleAll(this.traceEvents);
        // Unlike close, finish hands every queued event to the target at once.
        drain(false);
    }

    public final void commitHcr() {
        // Same cancel rule as close: the target is told to cancel only if it already has the DOWN;
        // the pending copies are then discarded and the trace is replayed in order to handwriting.
        MotionEvent peek = this.pendingEvents.peek();
        if (peek == null || peek.getAction() != MotionEvent.ACTION_DOWN) {
            long uptimeMillis = SystemClock.uptimeMillis();
            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
            ((SwypePopupController) this.overlay).dispatchToTarget(obtain);
            obtain.recycle();
        }
        recycleAll(this.pendingEvents);
        for (MotionEvent next : this.traceEvents) {
            ((SwypePopupController) this.overlay).dispatchMotion(next);
            next.recycle();
        }
        // Clearing is needed because the replayed copies are already recycled, and a later
        // recycleAll would recycle them again.
        this.traceEvents.clear();
        reset();
        ((SwypePopupController) this.overlay).switchState(ComposingState.Hcr);
    }

    public final void reset() {
        // Stops queued dispatches and the hold timer and clears the path accounting; pending
        // events stay queued, so each caller follows with drain, recycleAll or the replay in
        // commitHcr.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessage(1);
        this.holdTimer.cancelTimer();
        // Zeroing these restarts pathLength counting from the first trace event of the next touch.
        this.holdTimer.accumulated = 0.0f;
        this.holdTimer.lastIndex = 0;
        this.downOnCandidate = false;
    }

    // Replays queued events; with delayUp a trailing UP/CANCEL is held back for 30 ms.
    public final void drain(boolean delayUp) {
        MotionEvent poll;
        do {
            poll = this.pendingEvents.poll();
            if (poll == null) {
                return;
            }
            // With delayUp, a queue of [DOWN, MOVE, UP] dispatches DOWN and MOVE now, puts UP back
            // and posts message 0, which dispatches it 30 ms later; an UP that is not last is
            // dispatched normally.
            if (delayUp && ((poll.getAction() == MotionEvent.ACTION_UP || poll.getAction() == MotionEvent.ACTION_CANCEL) && this.pendingEvents.size() <= 0)) {
                this.pendingEvents.add(poll);
                this.handler.sendEmptyMessageDelayed(0, 30L);
                return;
            }
            ((SwypePopupController) this.overlay).dispatchToTarget(poll);
            poll.recycle();
        } while (!this.pendingEvents.isEmpty());
    }

    // 0: mostly leftward, 1: steep upward, 3: steep downward, -1: anything else.
    public static int getDirection(float startX, float startY, float endX, float endY) {
        float dx = endX - startX;
        float dy = endY - startY;
        // A dx of +0.0 is replaced by Float.MIN_VALUE; (0,0) to (0,-5) then gives slope -infinity
        // and direction 1, (0,0) to (-10,2) gives slope -0.2 and direction 0, (0,0) to (1,5) gives
        // slope 5 and direction 3, and no movement at all gives -1.
        float slope = dy / (Float.floatToRawIntBits(dx) == 0 ? Float.MIN_VALUE : dx);
        if (dx < 0.0f && ((double) slope) > -0.3d && ((double) slope) < 0.3d) {
            return 0;
        }
        if (dy < 0.0f && (slope > 2.0f || slope < -2.0f)) {
            return 1;
        }
        if (dy > 0.0f && (slope > 2.0f || slope < -2.0f)) {
            return 3;
        }
        return -1;
    }

    // Length of the path between two indexes, skipping segments that start at an UP or CANCEL.
    public static float pathLength(List list, int fromIndex, int toIndex) {
        float total = 0.0f;
        // Events at (0,0), (3,4) and (6,8) with fromIndex 0 and toIndex 2 give 5 + 5 = 10; a list
        // with fewer than two events gives 0.
        if (list != null && list.size() >= 2) {
            for (int index = fromIndex + 1; index <= toIndex; index++) {
                MotionEvent motionEvent = (MotionEvent) list.get(index);
                MotionEvent previous = (MotionEvent) list.get(index - 1);
                if (previous.getAction() != MotionEvent.ACTION_UP && previous.getAction() != MotionEvent.ACTION_CANCEL) {
                    total = addSegmentLength(total, previous, motionEvent);
                }
            }
        }
        return total;
    }

    private static float addSegmentLength(float total, MotionEvent from, MotionEvent to) {
        double pow = Math.pow(to.getX() - from.getX(), 2.0d);
        return total + (float) Math.sqrt(Math.pow(to.getY() - from.getY(), 2.0d) + pow);
    }

    /**
     * Recycles every event and then empties the collection, so the same copies are not recycled
     * twice through it; null is ignored.
     */
    public static void recycleAll(Collection<MotionEvent> collection) {
        if (collection != null) {
            for (MotionEvent event : collection) {
                event.recycle();
            }
            collection.clear();
        }
    }

    /**
     * Handles message 0: takes the oldest pending event, if any, hands it to the target and
     * recycles it.
     */
    public static void dispatchNextEvent(IdleInsideState state) {
        MotionEvent poll = state.pendingEvents.poll();
        if (poll != null) {
            ((SwypePopupController) state.overlay).dispatchToTarget(poll);
            poll.recycle();
        }
    }

    // Decides during the first 300 ms whether the stroke should go to handwriting recognition.
    public class HoldTimer extends CountDownTimer {
        /**
         * radius is taken from settings at each start; lastIndex and accumulated record how much
         * of the trace has already been measured, so each segment is added only once across ticks.
         */
        public int radius = 0;
        public int lastIndex = 0;
        public float accumulated = 0.0f;

        public void startTimer() {
            if (Logger.DEBUG) {
                Logger.debug(IdleInsideState.TAG, "startTimer");
            }
            super.start();
            this.radius = IdleInsideState.this.settings.writeRadius;
        }

        public void cancelTimer() {
            if (Logger.DEBUG) {
                Logger.debug(IdleInsideState.TAG, "cancelTimer");
            }
            super.cancel();
        }

        @Override
        public void onFinish() {
            if (Logger.DEBUG) {
                Logger.debug(IdleInsideState.TAG, "onFinish");
            }
            if (Logger.DEBUG) {
                Logger.debug(IdleInsideState.TAG, "switch: IdleInside -> PrePinyin (onFinish)");
            }
            // Running out the 300 ms without a passing check treats the touch as keyboard input:
            // the trace is dropped, the state goes to PrePinyin and the queued events are flushed
            // at once.
            reset();
            recycleAll(IdleInsideState.this.traceEvents);
            ((SwypePopupController) IdleInsideState.this.overlay).switchState(ComposingState.PrePinyin);
            drain(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs every 50 ms while the timer is active; a passing check commits, and the reset
            // inside commitHcr cancels the timer.
            boolean checkHcrCondition = checkHcrCondition();
            if (Logger.DEBUG) {
                Logger.debug(IdleInsideState.TAG, "onTick| hcr = " + checkHcrCondition);
            }
            if (checkHcrCondition) {
                if (Logger.DEBUG) {
                    Logger.debug(IdleInsideState.TAG, "switch: IdleInside -> Hcr (onTick)");
                }
                commitHcr();
            }
        }

        public final boolean checkHcrCondition() {
            boolean result = false;
            // Fewer than two trace events give no direction, so the check fails.
            if (IdleInsideState.this.traceEvents.size() < 2) {
                return false;
            }
            MotionEvent first = IdleInsideState.this.traceEvents.get(0);
            MotionEvent last = IdleInsideState.this.traceEvents.get(IdleInsideState.this.traceEvents.size() - 1);
            int direction = getDirection(first.getX(), first.getY(), last.getX(), last.getY());
            // hcr starts true except for a steep upward stroke in full-screen mode.
            boolean hcr = (((SwypePopupController) IdleInsideState.this.overlay).isFullScreen && direction == 1) ? false : true;
            // A stroke that began on a candidate is also refused when steep upward, and when steep
            // downward while any visible candidate has offsetY of at least offsetThreshold.
            if (IdleInsideState.this.downOnCandidate && hcr) {
                hcr = direction != 1;
            }
            if (IdleInsideState.this.downOnCandidate && hcr && direction == 3) {
                List<PopupTag> candidates = ((SwypePopupController) IdleInsideState.this.overlay).getCandidates();
                if (candidates != null) {
                    for (int index = 0; index < candidates.size(); index++) {
                        PopupTag candidate = candidates.get(index);
                        if (((LayoutItem) candidate).isVisible() && ((ContainerView) candidate).offsetY >= IdleInsideState.this.offsetThreshold) {
                            hcr = false;
                        }
                    }
                }
            }
            if (hcr) {
                CacheListener listener = ((CandidateController) IdleInsideState.this.inputState.config).activeSkin;
                // When the active store has candidates and the stroke began above the candidate
                // offset (y corrected by offsetY), a mostly leftward stroke is refused.
                if (listener != null && ((CandidateStore) listener).getCandidateCount() != 0
                        && IdleInsideState.this.traceEvents.get(0).getY() - ((SwypePopupController) IdleInsideState.this.overlay).offsetY < ((ImePopupController) IdleInsideState.this.compositionListener).getCandidateOffset()) {
                    hcr = direction != 0;
                }
            }
            if (hcr) {
                // Only segments after lastIndex are added; with radius 20, a tick adding 12 and
                // then one adding 9 reaches 21 and passes if there is no store or its input is
                // empty.
                this.accumulated += pathLength(IdleInsideState.this.traceEvents, this.lastIndex, IdleInsideState.this.traceEvents.size() - 1);
                this.lastIndex = IdleInsideState.this.traceEvents.size() - 1;
                if (this.accumulated >= this.radius) {
                    CacheListener listener = ((CandidateController) IdleInsideState.this.inputState.config).activeSkin;
                    if (listener == null ? true : ((CandidateStore) listener).isInputEmpty()) {
                        result = true;
                    }
                }
            } else {
                // A refused direction returns false without advancing lastIndex, so those segments
                // are counted later if the direction becomes acceptable.
                result = hcr;
            }
            return result;
        }

        public HoldTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }

    /**
     * Holds the state weakly, so messages arriving after it is collected do nothing; message 1 is
     * the posted counterpart of the direct cancelTimer call in reset.
     */
    private static class EventDispatchHandler extends Handler {
        public WeakReference<IdleInsideState> stateRef;

        public EventDispatchHandler(IdleInsideState state) {
            this.stateRef = new WeakReference<>(state);
        }

        @Override
        public void handleMessage(Message message) {
            IdleInsideState state = this.stateRef.get();
            if (state != null) {
                switch (message.what) {
                    case 0:
                        dispatchNextEvent(state);
                        return;
                    case 1:
                        state.holdTimer.cancelTimer();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
