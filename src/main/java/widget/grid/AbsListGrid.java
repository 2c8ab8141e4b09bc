/*
 * Scrolls a list of adapter-supplied children vertically under touch, with fling and optional
 * snapping. onTouchEvent tracks a press until it passes touchSlop. After that, onTouchMove passes
 * each move step to trackMotionScroll, which asks the subclass to fill uncovered space through
 * fillGap, scrolls by offsetY and moves children that left the view into scrapRecycler. On
 * release, the tracked velocity starts ScrollFlingRunnable, and onLayout, reached from draw,
 * advances it one step per call through the same trackMotionScroll. The shared touchState field
 * sequences all of this: -1 idle, 0 pressed, 2 dragging, 3 flinging or snapping.
 */
package widget.grid;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;
import ui.layout.LayoutHelper;
import app.ui.grid.touch.Dimens;
import app.log.Logger;
import app.report.util.ReportUtils;

public abstract class AbsListGrid<T extends LayoutHelper> extends AdapterGrid<T> {

    /**
     * Drives fling and snap with its own Scroller, whose position serves only as a counter.
     * targetY holds the position already consumed, and each run step scrolls the grid by the
     * difference between targetY and the scroller's new position.
     */
    private class ScrollFlingRunnable extends FlingRunnable {
        public boolean finishedFlag = true;
        public final Scroller flinger;
        public int snapState = 0;
        public int targetY;

        ScrollFlingRunnable() {
            this.flinger = new Scroller(AbsListGrid.this.context);
        }

        @Override
        public void fling(int velocityY) {
            touchState = TOUCH_STATE_FLING;
            // A negative velocity makes the position fall, so it starts high in the int range and
            // cannot cross below zero; a positive velocity starts at 0.
            int initialY = velocityY < 0 ? 1073741823 : 0;
            this.targetY = initialY;
            // The Y limits lie maxScroll either side of the start; with both values at 1073741823
            // the negative-velocity range is 0 to 2147483646, which stays inside int.
            this.flinger.fling(0, initialY, 0, velocityY, 0, 0, this.targetY - maxScroll, this.targetY + maxScroll);
            // Requests a redraw so draw reaches onLayout, which calls run for the first step.
            invalidateBounds();
            this.finishedFlag = false;
            this.snapState = 0;
        }

        @Override
        public void stop() {
            touchState = -1;
            this.finishedFlag = true;
            this.flinger.abortAnimation();
            this.snapState = 0;
        }

        @Override
        public void snapToNearest() {
            // Any running fling is stopped first so the snap starts from the current offset.
            stop();
            int childCount = AbsListGrid.this.childCount;
            if (childCount > 0) {
                // Pick the child whose top is closest to the content top edge
                int delta = (AbsListGrid.this.getChildAt(0).top - AbsListGrid.this.margin.top) - AbsListGrid.this.offsetY - (AbsListGrid.this.top + AbsListGrid.this.padding.top);
                // Each distance is the child's top minus its top margin, in unscrolled
                // coordinates, relative to the content top. The scan stops as soon as the distance
                // grows, relying on children being in top-to-bottom order: distances -30 then 40
                // give delta -30.
                for (int i = 1; i < childCount; i++) {
                    int check = (AbsListGrid.this.getChildAt(i).top - AbsListGrid.this.margin.top) - AbsListGrid.this.offsetY - (AbsListGrid.this.top + AbsListGrid.this.padding.top);
                    if (Math.abs(check) > Math.abs(delta)) {
                        break;
                    }
                    delta = check;
                }
                if (delta != 0) {
                    // The start value keeps start plus delta inside int: a negative delta counts
                    // down from 2147483647, a positive one up from 0. run turns a falling position
                    // into positive steps, so delta -30 becomes 30 pixels of trackMotionScroll
                    // that bring that child's top to the content top over 300 ms.
                    this.targetY = delta < 0 ? 2147483647 : 0;
                    this.flinger.startScroll(0, this.targetY, 0, delta, 300);
                    AbsListGrid.this.touchState = 3;
                    AbsListGrid.this.invalidateBounds();
                    this.finishedFlag = false;
                    // snapState 1 marks a snap in progress; fling and stop reset it to 0.
                    this.snapState = 1;
                }
            }
        }

        @Override
        public boolean isFinished() {
            return this.finishedFlag;
        }

        @Override
        public void run() {
            // Dragging (2) goes on only while the scroller is still moving, fling or snap (3) goes
            // on, and any other state, such as idle or pressed, ends the animation.
            if (AbsListGrid.this.touchState == 2) {
                if (this.flinger.isFinished()) {
                    stop();
                    return;
                }
            } else if (AbsListGrid.this.touchState != 3) {
                stop();
                return;
            }
            // Adapter changes are applied before stepping so the scroll works on children that
            // match the current data.
            if (AbsListGrid.this.dataChanged) {
                AbsListGrid.this.layoutChildren();
                AbsListGrid.this.notifyBoundsChanged(AbsListGrid.this.left, AbsListGrid.this.top, AbsListGrid.this.left + AbsListGrid.this.width, AbsListGrid.this.top + AbsListGrid.this.height, false);
            }
            // With no items or no children there is nothing to move, so the animation ends.
            if (AbsListGrid.this.itemCount == 0 || AbsListGrid.this.childCount == 0) {
                stop();
                return;
            }
            AbsListGrid.this.notifyBoundsChanged(AbsListGrid.this.left, AbsListGrid.this.top, AbsListGrid.this.left + AbsListGrid.this.width, AbsListGrid.this.top + AbsListGrid.this.height, false);
            Scroller flinger = this.flinger;
            boolean more = flinger.computeScrollOffset();
            int y = flinger.getCurrY();
            int delta = this.targetY - y;
            // The step is clamped to one less than the content height, as trackMotionScroll also
            // does: with content height 500, a difference of 800 becomes 499.
            int i = delta > 0 ? Math.min(AbsListGrid.this.getContentHeight() - 1, delta) : Math.max(-(AbsListGrid.this.getContentHeight() - 1), delta);
            int oldOffset = AbsListGrid.this.offsetY;
            // Keep going only while the grid moved by the full requested amount
            boolean keepScrolling = !AbsListGrid.this.trackMotionScroll(i, i) && (AbsListGrid.this.offsetY - oldOffset) == (-i);

            // trackMotionScroll returns true when a nonzero step is blocked at the start or end,
            // and a shortfall in offsetY means an edge was reached partway; either case ends the
            // fling instead of pushing on.
            if (keepScrolling) {
                if (more) {
                    // Recording y as consumed means the next frame scrolls only the newly added
                    // distance; any part cut off by the clamp above is dropped.
                    this.targetY = y;
                    this.finishedFlag = false;
                } else if (AbsListGrid.this.snapEnabled) {
                    stop();
                    int childCount = AbsListGrid.this.childCount;
                    if (childCount > 0) {
                        delta = (AbsListGrid.this.getChildAt(0).top - AbsListGrid.this.margin.top) - AbsListGrid.this.offsetY - (AbsListGrid.this.top + AbsListGrid.this.padding.top);
                        for (int i2 = 1; i2 < childCount; i2++) {
                            int check = (AbsListGrid.this.getChildAt(i2).top - AbsListGrid.this.margin.top) - AbsListGrid.this.offsetY - (AbsListGrid.this.top + AbsListGrid.this.padding.top);
                            if (Math.abs(check) > Math.abs(delta)) {
                                break;
                            }
                            delta = check;
                        }
                        if (delta != 0) {
                            this.targetY = delta < 0 ? 2147483647 : 0;
                            this.flinger.startScroll(0, this.targetY, 0, delta, 300);
                            AbsListGrid.this.touchState = 3;
                            AbsListGrid.this.invalidateBounds();
                            this.finishedFlag = false;
                            this.snapState = 1;
                        }
                    }
                } else {
                    stop();
                }
            } else {
                stop();
            }
        }
    }

    /**
     * Contract the grid uses for its scroll animation: fling starts it, stop ends it,
     * snapToNearest aligns a child, and run, called by onLayout while isFinished is false,
     * advances it.
     */
    abstract class FlingRunnable implements Runnable {
        public int currentOffset = 0;
        public boolean finished = true;
        public final Scroller scroller = new Scroller(AbsListGrid.this.context);

        public abstract void snapToNearest();

        public abstract void fling(int velocity);

        public boolean isFinished() {
            return this.finished;
        }

        public abstract void stop();
    }

    /**
     * Tags a child with the span index it was obtained for, so it can go back into the matching
     * scrapRecycler pool.
     */
    public static class GridInfo {
        public int index;
    }

    /**
     * Also marks a snap, since snapToNearest sets touchState to the same value.
     */
    protected static final int TOUCH_STATE_FLING = 3;
    /**
     * Set to plus or minus touchSlop when a drag begins and subtracted from the drag distance, so
     * the content does not jump by the slop.
     */
    public int dragOffset;
    public AbsListGrid<T>.FlingRunnable flingRunnable = new ScrollFlingRunnable();
    /**
     * Y of the previous handled move; Integer.MIN_VALUE after a press means no move yet.
     */
    public int lastMoveY;
    public int maxFlingVelocity = Dimens.getInstance(context).maxSize;
    /**
     * Half-width of the fling's allowed Y range around its start position.
     */
    public int maxScroll = 1073741823;
    /**
     * Release speed, in pixels per second, that a drag must exceed to fling instead of stopping or
     * snapping.
     */
    public int minFlingVelocity = Dimens.getInstance(context).largeGap;
    public int minScrollOffset;
    /**
     * When true, a drag released without a fling and a fling that runs out both end by aligning
     * the nearest child with the content top.
     */
    public boolean snapEnabled;
    public int scrollStart;
    public int touchDownY;
    /**
     * Distance a press must move before it counts as a drag.
     */
    public int touchSlop = Dimens.getInstance(context).mediumGap;
    public int touchState = -1;
    /**
     * Obtained lazily on the first event, then recycled and cleared on up or cancel.
     */
    public VelocityTracker velocityTracker;

    /**
     * Called by trackMotionScroll when the space beyond the first or last child is smaller than
     * the step, to add children on the uncovered side; forward is true when the step is negative
     * and content moves up.
     */
    public abstract void fillGap(boolean forward, int delta);

    /**
     * Called by layoutChildren with true after every child was scrapped and the scroll reset, to
     * lay out children from the first item.
     */
    public abstract void fillGrids(boolean initial);

    public AbsListGrid(Context context) {
        super(context);
        // 1 selects vertical; the shadow code treats 0 as horizontal.
        orientation = 1;
    }

    /**
     * Reuses a scrapped child of the same span index: the adapter must return that scrap when one
     * is offered, otherwise this throws. The result is tagged with the index so it can be recycled
     * later.
     */
    public LayoutItem obtainGrid(int position) {
        int groupPos = this.adapter.getSpanIndex(position);
        LayoutItem _tmp = this.scrapRecycler.getScrap(groupPos);
        LayoutItem convertGrid = this.adapter.obtainView(position, _tmp, this);
        if (!(_tmp == null || _tmp == convertGrid)) {
            throw new UnsupportedOperationException("the convertGrid must be use.");
        } else if (convertGrid.gridInfo == null) {
            convertGrid.gridInfo = new GridInfo();
            convertGrid.gridInfo.index = groupPos;
        } else {
            convertGrid.gridInfo.index = groupPos;
        }
        return convertGrid;
    }

    /**
     * Rebuilds the children from scratch: checks the item count, scraps every child, resets to the
     * start, lets fillGrids refill, then sets the edge flags from where the last child ends.
     */
    @Override
    public void layoutChildren() {
        T adapter = this.adapter;
        if (adapter == null) {
            resetScroll();
            return;
        }
        // itemCount is refreshed by the adapter observer and clearRequestLayout, so a mismatch
        // here means the adapter's count changed without onChanged being called; an itemCount of 0
        // skips the check.
        if (!(this.itemCount == 0 || this.itemCount == adapter.getCount())) {
            throw new IllegalStateException(ReportUtils.startBuilder("The content of the adapter has changed but ListGrid did not receive a notification. Make sure the content of your adapter is not modified from a background thread, but only from the UI thread. [in AbsListGrid(").append(getClass()).append(") with Adapter(").append(this.adapter.getClass()).append(")]").toString());
        }
        if (this.dataChanged) {
            this.dataChanged = false;
        }
        int count = this.childCount;
        for (int i = 0; i < count; i++) {
            LayoutItem item = getChildAt(i);
            // Scrapping before resetScroll lets fillGrids get the same children back through
            // obtainGrid.
            this.scrapRecycler.addScrap(item, item.gridInfo.index);
        }
        resetScroll();
        fillGrids(true);
        // The list now starts at item 0, so the start flag is forced true.
        setStartShadowVisible(true, true);
        count = this.childCount;
        if (this.orientation == 0) {
            int rightEdge = (this.left + this.width) - this.padding.right;
            // The end flag goes false when the last child reaches past the padded edge or fewer
            // children than items were placed; orientation 0 measures along x, the else branch
            // along y.
            if (count > 0 && (getChildAt(count - 1).getRight() > rightEdge || count < this.itemCount)) {
                setEndShadowVisible(false, true);
                return;
            }
        } else {
            int bottomEdge = (this.top + this.height) - this.padding.bottom;
            if (count > 0 && (getChildAt(count - 1).getBottom() > bottomEdge || count < this.itemCount)) {
                setEndShadowVisible(false, true);
                return;
            }
        }
        setEndShadowVisible(true, true);
    }

    @Override
    public void cancelFling() {
        if (this.flingRunnable != null) {
            this.flingRunnable.stop();
        }
    }

    /**
     * Moves the content by incrementalDelta, the step since the last call; delta, the total drag,
     * is only clamped here. A positive step moves content toward the start. Returns true when
     * there are no children or a nonzero step is blocked at an edge, and false otherwise,
     * including after a partial scroll.
     */
    public boolean trackMotionScroll(int delta, int incrementalDelta) {
        if (Logger.debugEnabled) {
            Logger.logDebug("AbsListGrid", ReportUtils.startBuilder("trackMotionScroll childCount = ").append(this.childCount).toString());
        }
        long start = System.currentTimeMillis();
        int count = this.childCount;
        if (count == 0) {
            return true;
        }
        // Edges are taken in unscrolled coordinates by removing offsetY, with margins added
        // outward. The slack values are how far the first child reaches above the content top and
        // the last child below the content bottom.
        int firstItemTop = getChildAt(0).top - offsetY - this.margin.top;
        int lastItemBottom = getChildAt(count - 1).getBottom() - offsetY + this.margin.bottom;
        int topSlackSpace = (this.top + this.padding.top) - firstItemTop;
        int bottomSlackSpace = lastItemBottom - ((this.top + this.height) - this.padding.bottom);
        int maxDelta = getContentHeight();
        // Clamping to one less than the content height keeps a step under one screen: height 400
        // turns -1000 into -399.
        delta = delta < 0 ? Math.max(-(maxDelta - 1), delta) : Math.min(maxDelta - 1, delta);
        incrementalDelta = incrementalDelta < 0 ? Math.max(-(maxDelta - 1), incrementalDelta) : Math.min(maxDelta - 1, incrementalDelta);
        // At the start means item 0 is first, its top is at or below the content top, and the step
        // moves toward the start. The end check mirrors this, and either one blocks the scroll.
        boolean atStart = firstIndex == 0 && firstItemTop >= this.top + this.padding.top && incrementalDelta >= 0;
        boolean atEnd = firstIndex + count >= this.itemCount && lastItemBottom <= (this.top + this.height) - this.padding.bottom && incrementalDelta <= 0;
        if (!atStart && !atEnd) {
            boolean forward = incrementalDelta < 0;
            int distance = Math.abs(incrementalDelta);
            // Children are added only when the slack on either side is smaller than the step.
            if (topSlackSpace < distance || bottomSlackSpace < distance) {
                fillGap(forward, incrementalDelta);
                if (Logger.debugEnabled) {
                    Logger.logDebug("AbsListGrid", ReportUtils.startBuilder("fillGap, direction : ").append(forward ? "down" : "up").append(", start : ").append(firstIndex).append(", count : ").append(this.childCount - count).toString());
                }
            }
            int filledCount = this.childCount;
            int scroll;
            if (forward) {
                // Moving forward, the full step is taken while items remain beyond the last child.
                // At the last item the scroll stops where its bottom plus margin meets the content
                // bottom: overflow 100 with offsetY 60 leaves 40, so a step of -100 scrolls 40.
                int overflow = (getChildAt(filledCount - 1).getBottom() + this.margin.bottom) - ((this.top + this.height) - this.padding.bottom);
                if (firstIndex + filledCount < this.itemCount) {
                    scroll = -incrementalDelta;
                } else {
                    scroll = Math.min(overflow - offsetY, -incrementalDelta);
                }
                scrollBy(0, scroll);
                if (scroll > 0) {
                    setStartShadowVisible(false, false);
                }
                // A scroll shorter than the step means the end was reached, so the end flag is
                // set.
                if (scroll < distance) {
                    setEndShadowVisible(true, false);
                }
            } else {
                // Moving backward, overflow is where the first child's top minus margin lies
                // relative to the content top. At item 0 the scroll is limited to reaching it:
                // overflow 0 with offsetY 30 and a step of 100 scrolls -30.
                int overflow = (getChildAt(0).top - this.margin.top) - (this.top + this.padding.top);
                if (firstIndex > 0) {
                    scroll = -incrementalDelta;
                } else {
                    scroll = Math.max(overflow - offsetY, -incrementalDelta);
                }
                scrollBy(0, scroll);
                if (scroll < 0) {
                    setEndShadowVisible(false, false);
                }
                if (scroll > -distance) {
                    setStartShadowVisible(true, false);
                }
            }
            // Recycle the children that scrolled out of view
            int removeCount = 0;
            int removeStart = 0;
            if (forward) {
                // Moving forward, children whose bottom is at or above the visible top (content
                // top plus offsetY) are scrapped, scanning from the first until one is still
                // visible.
                int limit = (this.top + this.padding.top) + offsetY;
                for (int i = 0; i < filledCount; i++) {
                    LayoutItem item = getChildAt(i);
                    if (item.getBottom() > limit) {
                        break;
                    }
                    removeCount++;
                    this.scrapRecycler.addScrap(item, item.gridInfo.index);
                }
            } else {
                // Moving backward, children whose top is at or below the visible bottom are
                // scrapped from the last child upward. removeStart ends at the lowest removed
                // index, so the removed children form one range.
                int limit = (this.top + this.height) - this.padding.bottom + offsetY;
                for (int i = filledCount - 1; i >= 0; i--) {
                    LayoutItem item = getChildAt(i);
                    if (item.top < limit) {
                        break;
                    }
                    removeCount++;
                    this.scrapRecycler.addScrap(item, item.gridInfo.index);
                    removeStart = i;
                }
            }
            if (removeCount > 0) {
                for (int i = removeStart; i < removeStart + removeCount; i++) {
                    detachChild(this.children[i]);
                }
                detachRange(removeStart, removeCount);
                if (Logger.debugEnabled) {
                    Logger.logDebug("AbsListGrid", ReportUtils.startBuilder("trackMotionScroll removeGrid start: ").append(this.firstIndex + removeStart).append(", count : ").append(removeCount).toString());
                }
            }
            if (forward) {
                // Forward removal takes children off the front, so firstIndex moves past them;
                // backward removal trims the tail and leaves it unchanged.
                this.firstIndex += removeCount;
            }
            if (Logger.debugEnabled) {
                Logger.logInfo("AbsListGrid", ReportUtils.buildStringWithNumbers("trackMotionScroll[ increment: ", incrementalDelta, ", scroll: ", scroll, ",first: ").append(count).append(", fill: ").append(filledCount - count).append(", remove: ").append(removeCount).append(" ]").toString());
            }
            if (Logger.debugEnabled) {
                Logger.logDebug("AbsListGrid", ReportUtils.startBuilder("trackMotionScroll Time:").append(System.currentTimeMillis() - start).toString());
            }
            return false;
        }
        // At an edge the matching flag is set, so draw leaves that shadow out.
        if (atStart) {
            setStartShadowVisible(true, false);
        }
        if (atEnd) {
            setEndShadowVisible(true, false);
        }
        // A zero step at an edge is not reported as blocked.
        return incrementalDelta != 0;
    }

    /**
     * Feeds every event to the velocity tracker and moves touchState between pressed, dragging and
     * idle; returning true keeps events coming after an accepted press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A press with no children is declined by returning false.
        if (action == MotionEvent.ACTION_DOWN && this.childCount <= 0) {
            return false;
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);
        dispatchTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // action now holds the Y position; the switch has already chosen its case.
                action = (int) ev.getY();
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                this.velocityTracker.clear();
                this.velocityTracker.addMovement(ev);
                // A press stops any running fling or snap.
                if (this.flingRunnable != null) {
                    this.flingRunnable.stop();
                }
                this.touchState = 0;
                this.touchDownY = action;
                this.dragOffset = 0;
                this.lastMoveY = Integer.MIN_VALUE;
                break;
            case MotionEvent.ACTION_UP:
                // Only a release that ends a drag can fling or snap; any other release just
                // returns to idle.
                if (this.touchState == 2 && this.childCount > 0) {
                    int count = this.childCount;
                    int topEdge = getChildAt(0).top - offsetY - this.margin.top;
                    int bottomEdge = getChildAt(count - 1).getBottom() - offsetY + this.margin.bottom;
                    int listTop = this.top + this.padding.top;
                    int listBottom = (this.top + this.height) - this.padding.bottom;
                    // When all items are shown and the content sits within the padded edges
                    // nothing can scroll, so neither fling nor snap starts.
                    if (this.firstIndex != 0 || topEdge < listTop || this.firstIndex + count < this.itemCount || bottomEdge > listBottom) {
                        VelocityTracker velocityTracker = this.velocityTracker;
                        // Velocity is in pixels per second, capped at maxFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                        int velocity = (int) velocityTracker.getYVelocity();
                        // A fling also needs the content not to rest exactly at the start or at
                        // the end edge. It is started with the velocity negated, so a finger
                        // moving up, which gives a negative velocity, scrolls forward.
                        if (Math.abs(velocity) > this.minFlingVelocity
                                && (this.firstIndex != 0 || topEdge != listTop)
                                && (this.firstIndex + count < this.itemCount || bottomEdge != listBottom)) {
                            this.flingRunnable.fling(-velocity);
                        } else {
                            this.touchState = -1;
                            if (this.flingRunnable != null) {
                                this.flingRunnable.stop();
                            }
                            // Without a fling, the drag ends by snapping when snapping is on.
                            if (this.snapEnabled) {
                                this.flingRunnable.snapToNearest();
                            }
                        }
                    } else {
                        this.touchState = -1;
                    }
                } else {
                    this.touchState = -1;
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                action = (int) ev.getY();
                // Adapter changes are applied before the move is handled.
                if (this.dataChanged) {
                    layoutChildren();
                    notifyBoundsChanged(this.left, this.top, this.left + this.width, this.top + this.height, false);
                }
                switch (this.touchState) {
                    case 0:
                        int distance = action - this.touchDownY;
                        // Once the press moves past touchSlop it becomes a drag, and dragOffset
                        // removes the slop so the first scroll counts only the extra: with slop
                        // 16, a press at 200 and a move to 230 scroll 14.
                        boolean z = Math.abs(distance) > this.touchSlop;
                        if (z) {
                            this.touchState = 2;
                            this.dragOffset = distance > 0 ? this.touchSlop : -this.touchSlop;
                            onTouchMove(action);
                        }
                        if (z) {
                            cancelTouch(ev);
                        }
                        break;
                    case 2:
                        onTouchMove(action);
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only resets state and the tracker; no fling or snap starts.
                this.touchState = -1;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
        }
        return true;
    }

    @Override
    public void onLayout() {
        long l = System.currentTimeMillis();
        if (this.flingRunnable != null && !this.flingRunnable.isFinished()) {
            this.flingRunnable.run();
        }
        if (Logger.debugEnabled) {
            Logger.logDebug("AbsListGrid", ReportUtils.startBuilder("computeScroll time:").append(System.currentTimeMillis() - l).toString());
        }
    }

    @Override
    public void onDetached() {
        // After the base class drops the scrap and the adapter listener, the fling is stopped so
        // it does not keep stepping.
        super.onDetached();
        if (this.flingRunnable != null) {
            this.flingRunnable.stop();
        }
    }

    /**
     * deltaY is the total drag beyond the slop, and the step is the change since the last move, or
     * deltaY on the first move. A move at the same Y is ignored, and a drag blocked at an edge
     * simply does not move.
     */
    public final void onTouchMove(int newY) {
        int deltaY = (newY - this.touchDownY) - this.dragOffset;
        int overScrollDeltaY = this.lastMoveY != Integer.MIN_VALUE ? newY - this.lastMoveY : deltaY;
        if (this.touchState == 2) {
            if (!(newY == this.lastMoveY || overScrollDeltaY == 0)) {
                trackMotionScroll(deltaY, overScrollDeltaY);
            }
            this.lastMoveY = newY;
        }
    }

    /**
     * Applies the alpha to the background, overlay, each child and both shadows; a redraw is
     * requested only when a background exists.
     */
    @Override
    public void setAlpha(int alpha) {
        int i;
        if (this.background != null) {
            this.background.setAlpha(alpha);
            invalidateBounds();
        }
        if (this.overlay != null) {
            this.overlay.setAlpha(alpha);
        }
        for (i = 0; i < this.childCount; i++) {
            this.children[i].setAlpha(alpha);
        }
        if (this.startShadow != null) {
            this.startShadow.setAlpha(alpha);
        }
        if (this.endShadow != null) {
            this.endShadow.setAlpha(alpha);
        }
    }
}
