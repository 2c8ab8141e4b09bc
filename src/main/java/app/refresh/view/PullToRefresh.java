/*
 * Lays out a header loading layout, the refreshable view from createRefreshableView and a footer
 * loading layout in a row or column along the pull axis. Negative padding pushes the loading
 * layouts out of sight. onInterceptTouchEvent decides when a drag along the axis starts a pull,
 * and onTouchEvent then feeds each move to pullEvent, which scrolls this view and moves state
 * between PULL_TO_REFRESH and RELEASE_TO_REFRESH. On release, setState either resets and scrolls
 * back to zero or enters REFRESHING and scrolls so the loading layout shows, and onRefreshComplete
 * ends a refresh the same way. mode, currentMode, state and the motion fields are shared by all
 * these steps.
 */
package app.refresh.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import app.pulltorefresh.config.LoadingLayoutFactory;
import app.pulltorefresh.config.PullToRefreshConfig;
import app.pulltorefresh.layout.LoadingLayout;
import app.pulltorefresh.layout.RotateLoadingLayout;

/**
 * A view that can be pulled past its start (or end) edge to ask for a refresh. The refreshable view
 * sits between a header and a footer loading layout, which are hidden by negative padding and shown
 * by scrolling this view.
 */
public abstract class PullToRefresh<T extends View> extends LinearLayout implements RefreshCompleteListener {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * Only DISABLED and MANUAL_REFRESH_ONLY refuse touch pulls; MANUAL_REFRESH_ONLY still
         * attaches the footer, which setRefreshing then uses because this mode shows no header.
         */
        public boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefresh<V> refreshView);
    }

    /**
     * Called when a smooth scroll has reached its target.
     */
    public interface OnRefreshCallback {
        void onRefresh();
    }

    /**
     * Divides finger travel in pullEvent: a 100 px drag scrolls the view by 50 px.
     */
    public static final float FRICTION = 2.0f;

    public T mRefreshableView;
    public Mode mode = Mode.PULL_FROM_START;
    /**
     * The edge of the current or last pull, which picks the loading layout for state callbacks;
     * updateUIForMode maps BOTH to PULL_FROM_START and a drag later sets the real edge.
     */
    public Mode currentMode = Mode.PULL_FROM_START;
    public State state = State.RESET;
    public LoadingLayout headerLayout;
    public LoadingLayout footerLayout;
    public OnRefreshListener<T> onRefreshListener;
    public boolean beingDragged;
    /**
     * initialMotion is where the gesture went down along the pull axis and stays fixed through the
     * drag; lastMotion is the latest position, and lastOtherMotion the position across the axis,
     * used to tell a pull from a sideways swipe.
     */
    public float initialMotion;
    public float lastMotion;
    public float lastOtherMotion;
    public int touchSlop;
    /**
     * The running animation, kept so smoothScrollTo can stop it before starting another.
     */
    public SmoothScrollRunnable currentScroll;

    public PullToRefresh(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefresh(Context context, Mode mode) {
        super(context);
        // Set before init, since init ends in updateUIForMode, which attaches layouts according to
        // this mode.
        this.mode = mode;
        init(context, null);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract boolean isReadyForPullStart();

    public abstract boolean isReadyForPullEnd();

    /**
     * Runs from the constructors, so a subclass's getPullToRefreshScrollDirection and
     * createRefreshableView run before that subclass's own fields are initialised. The refreshable
     * view is added first so updateUIForMode can put the header before it at index 0 and append
     * the footer after it.
     */
    public final void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, attrs);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, attrs);
        updateUIForMode();
    }

    /**
     * The loader class installed in PullToRefreshConfig wins, then the configured factories, then
     * the rotating arrow.
     */
    public LoadingLayout createLoadingLayout(Context context, Mode mode, AttributeSet attrs) {
        Orientation orientation = getPullToRefreshScrollDirection();
        PullToRefreshConfig config = PullToRefreshConfig.instance;
        if (config != null && config.loaderClass != null) {
            try {
                // Needs a public constructor with exactly these four parameter types, like
                // LoadingLayout's own; any failure is printed and the factories are tried next.
                return (LoadingLayout) config.loaderClass.getConstructor(Context.class, Mode.class,
                        Orientation.class, AttributeSet.class).newInstance(context, mode, orientation, attrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (config != null && config.configs != null) {
            // Factories are asked in order and the first non-null layout is used; if none gives
            // one, the rotating layout is the fallback.
            for (LoadingLayoutFactory factory : config.configs) {
                LoadingLayout layout = factory.createLoadingLayout(context, mode, orientation, attrs);
                if (layout != null) {
                    return layout;
                }
            }
        }
        return new RotateLoadingLayout(context, mode, orientation, attrs);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * Re-adds the loading layouts the mode shows and hides them behind the padding.
     */
    public void updateUIForMode() {
        // Removing first keeps addView from failing on a child that already has this parent, and
        // lets a mode change drop a layout the new mode hides.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showFooterLoadingLayout()) {
            addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Before the first measure the sizes are 0, so no hiding padding applies until
        // onSizeChanged calls this again.
        refreshLoadingViewsSize();
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    public final int measuredSize(LoadingLayout layout) {
        // A layout the mode hides is not a child and counts as 0, so it adds no negative padding.
        if (layout.getParent() != this) {
            return 0;
        }
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? layout.getMeasuredWidth() : layout.getMeasuredHeight();
    }

    public final void refreshLoadingViewsSize() {
        int header = measuredSize(headerLayout);
        int footer = measuredSize(footerLayout);
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            // Example: a 120 px header and no footer in a vertical view give top padding -120,
            // drawing the header above the visible top until the view scrolls to -120.
            setPadding(-header, 0, -footer, 0);
        } else {
            setPadding(0, -header, 0, -footer);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        // The new padding takes effect on the next layout pass.
        post(new RefreshRunnable(this));
    }

    public final boolean isReadyForPull() {
        // DISABLED and MANUAL_REFRESH_ONLY reach default and are never ready; in BOTH either edge
        // will do, and the drag direction picks one later.
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    public final float motionOf(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? event.getX() : event.getY();
    }

    public final float otherMotionOf(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing every touch goes to the child, so a new pull cannot start over a
        // running refresh.
        if (!mode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // Recorded only when the child is at an edge; beingDragged is cleared so each
                    // gesture starts undecided.
                    lastMotion = initialMotion = motionOf(event);
                    lastOtherMotion = otherMotionOf(event);
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    // diff is measured from lastMotion, which is not updated until the drag
                    // starts, so it is the total travel since the down event. Example with a touch
                    // slop of 8: moving 12 px down and 3 px across passes both tests and, with the
                    // header shown and ready, starts a start-edge pull; 12 px up would start an
                    // end-edge pull.
                    float diff = motionOf(event) - lastMotion;
                    float otherDiff = Math.abs(otherMotionOf(event) - lastOtherMotion);
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > otherDiff) {
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotion = motionOf(event);
                            beingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotion = motionOf(event);
                            beingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, so it arrives in
        // onTouchEvent instead.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down only when ready makes the later events of this gesture come
                // here when no child took them.
                if (isReadyForPull()) {
                    lastMotion = initialMotion = motionOf(event);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // When no child took the down event the drag starts here rather than in
                // onInterceptTouchEvent.
                if (!beingDragged) {
                    onInterceptTouchEvent(event);
                }
                if (beingDragged) {
                    // pullEvent measures from initialMotion, the down position, so the first
                    // scroll already includes the slop travel.
                    lastMotion = motionOf(event);
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Without a listener a release past the threshold resets like a short pull;
                    // RESET scrolls back to zero.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Moves the loading layout with the finger, at half the finger's travel.
     */
    public final void pullEvent() {
        LoadingLayout layout;
        int newScroll;
        // Example for the header: initialMotion 100 and lastMotion 260 give min(-160, 0) / 2 =
        // -80, a negative scroll that brings the header in from the top, and moving back past the
        // start clamps to 0. The footer pull uses max, so its scroll is positive.
        if (currentMode == Mode.PULL_FROM_END) {
            newScroll = Math.round(Math.max(initialMotion - lastMotion, 0) / FRICTION);
            layout = footerLayout;
        } else {
            newScroll = Math.round(Math.min(initialMotion - lastMotion, 0) / FRICTION);
            layout = headerLayout;
        }
        setHeaderScroll(newScroll);
        // getContentSize is 0 before layout, and then no callback or state change happens.
        int size = layout.getContentSize();
        if (newScroll != 0 && size > 0) {
            layout.onPull(Math.abs(newScroll) / (float) size);
            // With a 120 px header, -80 gives PULL_TO_REFRESH and ratio 80/120 to onPull; -130
            // moves PULL_TO_REFRESH to RELEASE_TO_REFRESH, and pulling back under 120 returns to
            // PULL_TO_REFRESH. A first move already past the size leaves RESET unchanged, since
            // only PULL_TO_REFRESH moves on to RELEASE_TO_REFRESH.
            if (state != State.PULL_TO_REFRESH && size >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && size < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    public final void setHeaderScroll(int value) {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
        // The header layout is told the scroll on every call, including footer pulls and
        // animations.
        headerLayout.headerScroll(getPullToRefreshScrollDirection(), value);
    }

    public final int getHeaderScroll() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
    }

    public final void setState(State newState) {
        // Nothing checks the previous state, so each call re-runs the callback and scroll for
        // newState.
        state = newState;
        // The loading layout of the edge in currentMode gets the state callbacks; RESET resets
        // both.
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState) {
            case RESET:
                beingDragged = false;
                headerLayout.reset();
                footerLayout.reset();
                // A 200 ms animation back to the resting position, with no callback.
                smoothScrollTo(0, 200L, 0L, null);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // Negative for the header, positive for the footer: a 120 px header scrolls to
                // -120 to show fully. The RefreshCallback runs once the scroll reaches the target,
                // at once if already there.
                int target = currentMode == Mode.PULL_FROM_END ? measuredSize(footerLayout) : -measuredSize(headerLayout);
                smoothScrollTo(target, 200L, 0L, new RefreshCallback(this));
                break;
        }
    }

    public final void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /**
     * Shows the start loading layout and asks the listener for a refresh.
     */
    public final void setRefreshing() {
        // Unlike a touch release this enters REFRESHING without checking for a listener; a call
        // while already refreshing does nothing.
        if (!isRefreshing()) {
            currentMode = mode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            setState(State.REFRESHING);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Only a running refresh is ended; other states, such as a pull in progress, are left
        // alone.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final void smoothScrollTo(int value, long duration, long delay, OnRefreshCallback callback) {
        // Stopping the old animation first keeps two runnables from setting the scroll in turn.
        if (currentScroll != null) {
            currentScroll.stop();
        }
        int oldValue = getHeaderScroll();
        // When already at the target no animation is posted and the callback runs synchronously,
        // inside this call.
        if (oldValue != value) {
            currentScroll = new SmoothScrollRunnable(oldValue, value, duration, callback);
            if (delay > 0) {
                postDelayed(currentScroll, delay);
            } else {
                post(currentScroll);
            }
        } else if (callback != null) {
            callback.onRefresh();
        }
    }

    public final class SmoothScrollRunnable implements Runnable {
        public final Interpolator interpolator = new DecelerateInterpolator();
        public final int from;
        public final int to;
        public final long duration;
        public final OnRefreshCallback callback;
        public boolean running = true;
        /**
         * Stays -1 until the first run, so a delay or a wait in the message queue does not use up
         * the duration.
         */
        public long startTime = -1;

        public SmoothScrollRunnable(int from, int to, long duration, OnRefreshCallback callback) {
            this.from = from;
            this.to = to;
            this.duration = duration;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A stopped scroll already taken from the queue ends here without moving or calling
            // back.
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (startTime == -1) {
                startTime = now;
            }
            // Example: from 0 to -120 over 200 ms, 100 ms in gives fraction 0.5, which the
            // decelerate curve 1 - (1 - t)² turns into 0.75, so the scroll is -90. A duration of 0
            // or less jumps straight to the target.
            float fraction = duration <= 0 ? 1f : Math.min(1f, (now - startTime) / (float) duration);
            setHeaderScroll(from + Math.round((to - from) * interpolator.getInterpolation(fraction)));
            if (fraction < 1f) {
                // Frames repost about every 16 ms; the callback fires only on the frame that
                // reaches fraction 1.
                postDelayed(this, 16);
            } else if (callback != null) {
                callback.onRefresh();
            }
        }

        public void stop() {
            // running is cleared as well because removeCallbacks only drops pending posts, not a
            // run already under way.
            running = false;
            removeCallbacks(this);
        }
    }
}
