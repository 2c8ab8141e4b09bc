/*
 * Scrolls a horizontal list grid by drag and fling, detaching children that leave the padded
 * viewport and asking fillGap for new ones. onTouchEvent sets touchState to 0 on DOWN and to 2
 * once the finger passes touchSlop. From then on each move goes through handleDrag into
 * trackMotionScroll. On UP it flings, snaps or rests. HorizontalFlingRunnable sets touchState to 3
 * and, on each run, passes the Scroller's step to the same trackMotionScroll; stop returns
 * touchState to -1.
 */
package widget.grid;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;
import app.log.Logger;
import ui.layout.LayoutHelper;

public abstract class AbsHorizontalListGrid<T extends LayoutHelper> extends AbsListGrid<T> {

    public AbsHorizontalListGrid(Context context) {
        super(context);
        // horizontal
        orientation = 0;
        flingRunnable = new HorizontalFlingRunnable();
    }


    /**
     * delta is the distance since DOWN less the slop already consumed. incrementalDelta is the
     * distance since the last move; lastMoveY holds the previous x, or Integer.MIN_VALUE before
     * the first move. With scrollStart 100 and touchSlop 8, x 112 gives delta 4 and
     * incrementalDelta 4, and a later x 120 gives 12 and 8.
     */
    private void handleDrag(int x) {

        int delta = x - scrollStart - dragOffset;

        int incrementalDelta = lastMoveY != Integer.MIN_VALUE ? x - lastMoveY : delta;

        // touch state 2: dragging
        if (touchState == 2) {
            if (x != lastMoveY && incrementalDelta != 0) {
                trackMotionScroll(delta, incrementalDelta);
            }
            lastMoveY = x;
        }
    }

    /**
     * Every event goes to dispatchTouchEvent before the state changes here. DOWN clears the
     * tracker and re-adds its own event, so samples from an earlier gesture do not count.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int x = (int) ev.getX();
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN && childCount <= 0) {
            return false;
        }

        if (velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        dispatchTouchEvent(ev);


        switch (action){
            case MotionEvent.ACTION_MOVE:

                if (dataChanged) {
                    layoutChildren();
                    notifyBoundsChanged(left, top, left + width, top +
                            height, false);
                }

                // dragOffset takes the slop in the direction of the move, so the content starts
                // moving from zero instead of jumping by the slop.
                if (touchState == 0){
                    int diffX = x - scrollStart;
                    boolean moved = Math.abs(diffX) > touchSlop;
                    if (moved){
                        touchState = 2;
                        dragOffset = diffX > 0 ? touchSlop : -touchSlop;
                        handleDrag(x);
                    }

                    if (moved){
                        cancelTouch(ev);
                    }

                } else if (touchState == 2){
                    handleDrag(x);
                }

                break;

            case MotionEvent.ACTION_DOWN:

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                velocityTracker.clear();
                velocityTracker.addMovement(ev);

                //down
                if (flingRunnable != null) {
                    // A touch stops a running fling or snap.
                    flingRunnable.stop();
                }

                touchState = 0;
                scrollStart = x;
                dragOffset = 0;
                lastMoveY = Integer.MIN_VALUE;

                break;

            case MotionEvent.ACTION_CANCEL:
                touchState = -1;
                if (velocityTracker != null){
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:

                if (touchState == 2 && childCount > 0) {

                    final VelocityTracker vt = velocityTracker;

                    final int childLeft = getChildAt(0).left - offsetX - margin.left;
                    final int childRight = getChildAt(childCount - 1).getRight() - offsetX +
                            margin.right;

                    int leftRange = left + padding.left;
                    int rightRange = left + width - padding.right;

                    // True when every item is loaded and lies inside the padded edges, leaving
                    // nothing to fling.
                    boolean touchIn = firstIndex == 0 && childLeft >= leftRange
                            && firstIndex + childCount >= itemCount && childRight <= rightRange;

                    if (touchIn) {
                        touchState = -1;

                    } else {
                        // Velocity is in pixels per second, capped at maxFlingVelocity. The fling
                        // gets the negated velocity because the offset grows as the finger moves
                        // left. It is refused when the list already rests exactly at its start or
                        // end edge.
                        vt.computeCurrentVelocity(1000, maxFlingVelocity);
                        int initialVelocity = (int) vt.getXVelocity();

                        if (Math.abs(initialVelocity) > minFlingVelocity &&
                                !(firstIndex == 0 && childLeft == leftRange) &&
                                !(firstIndex + childCount >= itemCount && childRight == rightRange)) {
                            flingRunnable.fling(-initialVelocity);
                        } else {
                            touchState = -1;
                            if (flingRunnable != null) {
                                flingRunnable.stop();
                            }

                            if (snapEnabled) {
                                flingRunnable.snapToNearest();
                            }
                        }
                    }
                } else {
                    touchState = -1;
                }

                if (velocityTracker != null){
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        return true;
    }

    /**
     * A negative incrementalDelta moves content left, making offsetX grow. Returns true when there
     * are no children, or when the list is at the edge it moves toward and the step is nonzero;
     * otherwise it scrolls and returns false. The step is clamped below one content width: width
     * 500 turns -800 into -499.
     */
    @Override
    public boolean trackMotionScroll(int offset, int incrementalDelta) {

        if (Logger.debugEnabled) {
            Logger.logDebug("AbsHorizontalListGrid", "trackMotionScroll childCount = " + childCount);
        }

        int childTotal = childCount;

        if (childTotal == 0) {
            return true;
        }

        int firstLeft = getChildAt(0).left - offsetX - margin.left;
        int lastRight = getChildAt(childTotal - 1).getRight() - offsetX + margin.right;

        // How far content extends past the padded left and right edges; a side shorter than the
        // step makes fillGap load more children.
        int leftRemaining = this.left + padding.left - firstLeft;
        int rightRemaining = lastRight - (this.left + width - padding.right);

        int scrollRange;
        //horizontal
        scrollRange = getContentWidth();


        // the clamped offset is not used
        if (offset < 0) {
            Math.max(-(scrollRange - 1), offset);
        } else {
            Math.min(scrollRange - 1,  offset);
        }

        if (incrementalDelta < 0) {
            incrementalDelta = Math.max(-(scrollRange - 1), incrementalDelta);
        } else {
            incrementalDelta = Math.min(scrollRange - 1, incrementalDelta);
        }

        boolean cannotScrollLeft = firstIndex == 0 && firstLeft >= this.left + padding.left && incrementalDelta >= 0;
        boolean cannotScrollRight = (firstIndex + childTotal >= itemCount) && lastRight <= (this.left + width) - padding.right && incrementalDelta <= 0;

        if (cannotScrollLeft || cannotScrollRight) {

            if (cannotScrollLeft) {
                setStartShadowVisible(true, false);
            }
            if (cannotScrollRight) {
                setEndShadowVisible(true, false);
            }

            return incrementalDelta != 0;
        }

        boolean scrollingLeft = incrementalDelta < 0;
        int overScrollDiff = Math.abs(incrementalDelta);

        //step 1 fill gap
        if ((leftRemaining < overScrollDiff || rightRemaining < overScrollDiff)) {

            fillGap(scrollingLeft, incrementalDelta);
            if (Logger.debugEnabled) {
                Logger.logDebug("AbsHorizontalListGrid", "fillGap, direction : " + (scrollingLeft ? "down" : "up") + ", start : " + firstIndex + ", count : " + (childCount - childTotal));
            }
        }

        int newChildCount = childCount;
        //step 2 scroll
        if (scrollingLeft) {

            // With the last item loaded, the scroll stops where its right edge meets the padded
            // right edge. A scroll shorter than the step means the end was reached.
            int right = getChildAt(newChildCount - 1).getRight() + margin.right - (this.left +
                        width - padding.right);

            final int scrollBy = firstIndex + newChildCount < itemCount ?
                        -incrementalDelta : Math.min(right - offsetX, -incrementalDelta);

            scrollBy(scrollBy, 0);


            if (scrollBy > 0){
                setStartShadowVisible(false, false);
            }

            if (scrollBy < overScrollDiff){
                setEndShadowVisible(true, false);
            }

        } else {

            // Mirror case: with firstIndex 0, the first item stops at the padded left edge.
            int left =  getChildAt(0).left - margin.left - (this.left
                        + padding.left);

            final int scrollBy = firstIndex > 0 ?
                        -incrementalDelta : Math.max(left - offsetX, -incrementalDelta);

            scrollBy(scrollBy, 0);

            if (scrollBy < 0){
                setEndShadowVisible(false, false);
            }

            if (scrollBy > -overScrollDiff){
                setStartShadowVisible(true,false);
            }

        }

        //step 3 detachTrashChild

        int childStartIndex = 0;
        int trashCount = 0;

        // start is the padded edge left behind by the motion, in content coordinates. Scrolling
        // left removes children ending before it from the head; scrolling right removes children
        // starting past it from the tail.
        int start = this.left + (scrollingLeft ? padding.left : width - padding.right)  + offsetX;

        if (scrollingLeft) {
            for (int i = 0; i < newChildCount; i++) {
                LayoutItem child = getChildAt(i);
                if (child.getRight() < start) {
                    trashCount++;
                    child.invalidateBounds();
                } else {
                    break;
                }
            }

        } else {
            for (int i = newChildCount - 1; i >= 0; i--) {
                LayoutItem child = getChildAt(i);
                if (child.left > start) {
                    childStartIndex = i;
                    trashCount++;
                    child.invalidateBounds();
                } else {
                    break;
                }
            }
        }

        if (trashCount > 0) {
            //step 4 detachViews
            for (int i = childStartIndex; i < (childStartIndex + trashCount); i++) {
                detachChild(children[i]);
            }
            deleteRange(childStartIndex, trashCount);

            if (Logger.debugEnabled) {
                Logger.logDebug("AbsHorizontalListGrid", "trackMotionScroll removeGrid" + " start: " + (firstIndex + childStartIndex) + ", count : " + trashCount);
            }
        }

        // Only removal from the head changes which item comes first.
        if (scrollingLeft) {
            firstIndex += trashCount;
        }

        return false;
    }

    /**
     * Responsible for fling behaviour. Use {@link #fling(int)} to
     * initiate a fling. Each frame of the fling is handled in {@link #run()}.
     */
    class HorizontalFlingRunnable extends AbsListGrid<T>.FlingRunnable {

        /**
         * The Scroller x seen on the previous frame; its difference to the current x is this
         * frame's step.
         */
        public int targetX;

        /**
         * Continues only in state 3, or in state 2 while the Scroller is unfinished. It returns
         * without stopping only when trackMotionScroll applied the full step and the Scroller has
         * more. A finished animation snaps when snapEnabled, and anything else stops.
         */
        @Override
        public void run() {

            switch (touchState) {

                default:
                    stop();
                    return;

                case 3:{
                    break;
                }

                case 2:
                    if (scroller.isFinished()) {
                        stop();
                        return;
                    }
                break;
            }

            if (dataChanged) {
                layoutChildren();
                notifyBoundsChanged(left, top, left + width, top + height,  false);
            }

            if (itemCount == 0 || childCount == 0) {
                stop();
                return;
            }

            notifyBoundsChanged(left, top, left + width, top + height,  false);

            final Scroller scroller = this.scroller;

            boolean more = scroller.computeScrollOffset();

            int currentX = scroller.getCurrX();

            // Example: targetX 0 and currentX 40 give a step of -40, raising offsetX by 40.
            int delta = targetX - currentX;
            int incrementalDelta = delta;

            if (incrementalDelta > 0) {

                int scrollRange;
                //horizontal
                scrollRange = getContentWidth();

                incrementalDelta = Math.min(scrollRange - 1, incrementalDelta);
            } else {
                int scrollRange;
                //horizontal
                scrollRange = getContentWidth();

                incrementalDelta = Math.max(-(scrollRange - 1), incrementalDelta);
            }

            int offsetRecord = offsetX;
            // Requires offsetX to move by exactly the step, so a scroll cut short at the last item
            // ends the fling.
            boolean scrolledFully = !trackMotionScroll(incrementalDelta, incrementalDelta) && offsetX - offsetRecord == -incrementalDelta;

            if (scrolledFully) {
                if (more) {
                    targetX = currentX;
                    notifyBoundsChanged(left, top, left + width, top + height,  false);
                    return;
                }
                if (snapEnabled) {
                    stop();
                    snapToNearest();
                    return;
                }
            }
            stop();
        }


        /**
         * The Scroller x is only a counter: a positive velocity starts it at 0, and a negative one
         * starts it at Integer.MAX_VALUE / 2 so that it has room to fall. Its limits are maxScroll
         * either side of the start.
         */
        @Override
        public void fling(int velocityX) {

            touchState = 3;
            targetX = velocityX < 0 ? Integer.MAX_VALUE / 2 : 0;

            int max = maxScroll;

            scroller.fling(targetX, 0, velocityX, 0, targetX - max, targetX + max, 0, 0);

            invalidateBounds();

            finished = false;
            currentOffset = 0;
        }



        @Override
        public void stop() {
            touchState = -1;
            finished = true;

            scroller.abortAnimation();

            currentOffset = 0;
        }



        /**
         * Scans from the first child for the left edge, less margin and offset, nearest the padded
         * left edge, stopping once the distance grows; distances -120, 30 and 180 pick 30. The
         * distance is animated over 300 ms. A negative distance starts from Integer.MAX_VALUE and
         * a positive one from 0, so x moves away from the limit it starts at.
         */
        @Override
        public void snapToNearest() {

            stop();

            int childCount = AbsHorizontalListGrid.this.childCount;
            if (childCount <= 0) {
                return;
            }

            // calculate delta to snap for left
            LayoutItem child = getChildAt(0);

            int childLeft = child.left;


            int pStart = left + (padding.left);
            int delta = childLeft - margin.left - offsetX - pStart;

            for (int i = 1; i < childCount; i++) {
                child = getChildAt(i);
                childLeft = child.left;

                int childDelta = childLeft - margin.left - offsetX - pStart;

                // return delta of minimum magnitude
                if (Math.abs(childDelta) > Math.abs(delta)) {
                    break;
                }
                delta = childDelta;
            }
            int distance = delta;
            if (distance != 0) {
                targetX = delta < 0 ? Integer.MAX_VALUE : 0;

                scroller.startScroll(targetX, 0, distance, 0, 300);

                touchState = 3;
                invalidateBounds();
                finished = false;

                currentOffset = 1;
            }
        }
    }
}
