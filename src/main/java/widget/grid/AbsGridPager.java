/*
 * Pages a grid one full screen at a time along one axis, vertical unless orientation is changed. A
 * drag follows the finger; on release, setCurrentPage picks the current, previous or next page and
 * starts a Scroller animation, which onLayout advances until finishScroll settles it. While a
 * neighbouring page is valid, updateNeighbours keeps the window cacheStart..cacheEnd reaching one
 * page either side of currentPage. Pages entering the window go to selectPage, and pages leaving
 * it go to instantiatePage. A layout pass or reset returns to page 0 and the idle state.
 */
package widget.grid;

import android.content.Context;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;
import ui.layout.LayoutHelper;
import app.ui.grid.touch.Dimens;

public abstract class AbsGridPager<T extends LayoutHelper> extends AdapterGrid<T> {

    //是否在执行滑动动画
    public boolean scrolling;

    //是否还在手指按住屏幕的滑动状态
    public boolean isDragging;
    //用来统计滚动速率，辅助fling相关计算
    public VelocityTracker velocityTracker;

    private static final int duration = 500;

    //触发点击与滑动事件之间的距离，
    public int touchSlop;
    //最小的fling速度触发才能产生手势滑动
    public int minFlingVelocity;
    //屏幕点击初始位置。
    public float initialMotionX;
    /**
     * lastMotionX and lastMotionY hold the previous pointer position, and during a drag only the
     * one on the paging axis advances. initialMotionX holds the DOWN coordinate on the paging
     * axis, which is Y when vertical; ACTION_UP measures the swipe from it.
     */
    public float lastMotionX;
    public float lastMotionY;

    /**
     * Set on ACTION_UP of a drag, so the updateNeighbours calls inside setCurrentPage only refresh
     * the shadows. The window moves once finishScroll clears the flag at the end of the settle
     * animation.
     */
    public boolean settling;

    public Scroller scroller;

    //flag for pager change
    public int cacheStart;
    /**
     * updateNeighbours keeps cacheStart <= currentPage <= cacheEnd, and a drag is clamped to the
     * offsets of these two pages.
     */
    public int currentPage;
    public int cacheEnd;

    //监听页面变化
    public ViewPager.OnPageChangeListener pageChangeListener;

    public abstract void instantiatePage(int index, boolean checkRange);

    public abstract void selectPage(int index, boolean smoothScroll);


    public AbsGridPager(Context context) {
        super(context);
        scroller = new Scroller(context);
        Dimens dimens = Dimens.getInstance(context);
        // The fling threshold is compared with velocities in pixels per second in onTouchEvent.
        touchSlop = dimens.mediumGap;
        minFlingVelocity =  dimens.largeGap;
        // orientation: 0 is horizontal, 1 is vertical
        orientation = 1;
    }


    /**
     * 判断当前位置有效性。
     *
     * @param checkRange 判断的位置
     * @return 是否当前位置不越界且单元有效
     */
    public abstract boolean isPageValid(int checkRange);


    /**
     * The item count must equal the adapter's count, otherwise IllegalStateException is thrown.
     * Child bounds are invalidated, scrolling is reset, page 0 goes to selectPage and the listener
     * hears onPageSelected(0). With no adapter or no items, it only resets.
     */
    @Override
    public void layoutChildren() {

        settling = false;

        T pageAdapter = adapter;
        if (pageAdapter == null) {
            resetScroll();
            return;
        }

        int count = itemCount;
        if (count == 0) {
            resetScroll();
            return;
        }


        if (count != adapter.getCount()) {
            throw new IllegalStateException("The content of the adapter has changed but "
                    + "ListGrid did not receive a notification. Make sure the content of "
                    + "your adapter is not modified from a background thread, but only from "
                    + "the UI thread. [in AbsGridPager(" + getClass() + ") with " + "Adapter("
                    + adapter.getClass() + ")]");
        }

        if (dataChanged) {
            dataChanged = false;
        }

        LayoutItem child;

        int childTotal = childCount;

        for (int i = 0; i < childTotal; i++) {
            child = getChildAt(i);
            child.invalidateBounds();
        }

        resetScroll();

        if (itemCount > 0){
            selectPage(0, true);
            updateNeighbours();//更新上一页和下一页
            if (pageChangeListener != null){
                pageChangeListener.onPageSelected(0);
            }
        } else {
            setStartShadowVisible(true, true);
            setEndShadowVisible(true, true);
        }

    }


    /**
     * Returns to page 0 with zero offsets, an aborted animation, the idle state and an empty
     * window (cacheStart == cacheEnd == 0).
     */
    @Override
    public void resetScroll() {
        attachAllChildren();

        firstIndex      = 0;
        dataChanged     = false;
        offsetX         = 0;
        offsetY         = 0;

        setStartShadowVisible(true, false);
        setEndShadowVisible(true, false);

        scroller.abortAnimation();
        scrolling = false;
        setScrollState(ViewPager.SCROLL_STATE_IDLE);

        cacheStart = 0;
        currentPage = 0;
        cacheEnd = 0;

    }

    /**
     * An unfinished animation is aborted, which jumps the Scroller to its end position; the view
     * scrolls there and goes idle. settling is cleared before the window refresh so that the
     * refresh can move the window. The refresh is skipped when no animation ran or data or layout
     * is pending.
     */
    public final void finishScroll(){
        boolean wasScrolling = scrolling;

        if (wasScrolling){
            scroller.abortAnimation();
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
        }

        settling = false;
        scrolling = false;

        if (wasScrolling && !dataChanged && !layoutRequested){
            updateNeighbours();
        }

    }

    /**
     * 更新上一页和下一页的显示。
     * 在这个view还没有attach到window之前不会执行。
     */
    public final void updateNeighbours() {

        GridSlot gridContainer = container;
        IBinder iBinder = gridContainer == null ? null : gridContainer.callback.getWindowToken();
        if(iBinder == null){
            return ;
        }


        //确认前后一份的item是否有效
        boolean needPre = isPageValid(currentPage - 1),
                needNext = isPageValid(currentPage+ 1);

        //前后没有页面时显示边缘标识
        setStartShadowVisible(!needPre, false);
        setEndShadowVisible(!needNext, false);

        if(settling){
            return;
        }

        // Example with pages 0..3 valid, starting from reset: at page 0 the last rule adds page 1
        // (window 0..1). At page 1 it adds page 2 (window 0..2). At page 2 the second rule passes
        // page 0 to instantiatePage and the last rule adds page 3, giving window 1..3.
        int start = currentPage,
                checkStart = cacheStart,
                checkEnd = cacheEnd;

        // An end of the window two pages from currentPage is pulled in by one page.
        if (start == checkStart && checkEnd == start + 1 + 1) {
            instantiatePage(checkEnd, false);
            checkEnd--;
        }
        if (start == checkEnd && checkStart == start - 1 - 1) {
            instantiatePage(checkStart, true);
            checkStart++;
        }

        // When currentPage sits on an edge of the window and the page beyond it is valid, the
        // window grows by that page.
        if (start == checkStart && needPre) {
            selectPage(checkStart - 1, false);
            checkStart--;
        }
        if (start == checkEnd && needNext) {
            checkEnd++;
            selectPage(checkEnd, true);
        }

        cacheStart = checkStart;
        cacheEnd = checkEnd;
    }

    /**
     * Moves at most one page; any other index throws IllegalAccessError. A neighbour rejected by
     * isPageValid leaves the target at currentPage, so a swipe past the first or last page snaps
     * back. Touch calls may target the same page so that they can animate that snap back.
     */
    public final void setCurrentPage(int index, boolean smoothScroll, boolean calledFromTouchEvent) {

        if (dataChanged || layoutRequested || itemCount == 0 || childCount == 0){
            return;
        }

        if (index == currentPage && !calledFromTouchEvent){
            //no need to go page for this is current page.
            return;
        }

        boolean notifyChange = false;

        int target = index;

        if (index == currentPage - 1){

            //go Previous
            if (dataChanged){
                layoutChildren();
            }
            if (!isPageValid(currentPage - 1)){
                target = currentPage;
            }
        } else if (index == currentPage + 1){

            //go Next
            if (dataChanged){
                layoutChildren();
            }
            if (!isPageValid(currentPage + 1)){
                target = currentPage;
            }
        } else if (index != currentPage){
            throw new IllegalAccessError("can't jump page. current Item = "+
                    currentPage + ", target Item = " + target);
        }

        // A snap back does not fire onPageSelected.
        notifyChange = currentPage != target;

        updateNeighbours();

        currentPage = target;

        updateNeighbours();

        if (scrolling) {
            scroller.abortAnimation();
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
        }

        scrolling = false;

        // Pages are full size: page 2 of a vertical grid 800 high scrolls to y = 1600.
        if (smoothScroll){

            if (orientation == 0){
                smoothScrollTo(currentPage * width, 0);
            } else {
                smoothScrollTo(0, currentPage * height);
            }

            if (notifyChange && pageChangeListener != null){
                pageChangeListener.onPageSelected(currentPage);
            }
        } else {
            if (notifyChange && pageChangeListener != null){
                pageChangeListener.onPageSelected(currentPage);
            }
            // scrolling was cleared above, so here this only clears settling.
            finishScroll();
            if (orientation == 0){
                scrollTo(currentPage * width, 0);
            } else {
                scrollTo(0, currentPage * height);
            }
        }
    }

    /**
     * Starts a Scroller animation from the current offsets and marks the state as settling;
     * onLayout then steps it.
     */
    public final void smoothScrollTo(int x, int y) {

        if (childCount == 0) {
            return;
        }
        int sx = offsetX;
        int sy = offsetY;
        int dx = x - sx;
        int dy = y - sy;
        // With zero distance the animation is finished at once, and because scrolling is set
        // first, finishScroll still refreshes the page window.
        if (dx == 0 && dy == 0) {
            scrolling = true ;
            scroller.startScroll(sx, sy, dx, dy, duration);
            finishScroll();
            return;
        }

        scrolling = true;

        setScrollState(ViewPager.SCROLL_STATE_SETTLING);

        scroller.startScroll(sx, sy, dx, dy, duration);

        notifyBoundsChanged(left, top, left + width, top + height, false);
    }



    /**
     * While the Scroller runs, each pass scrolls to its position, reports onPageScrolled and
     * notifies the bounds again. Once it stops, finishScroll settles.
     */
    @Override
    public void onLayout() {


        if (!scroller.isFinished() && scroller.computeScrollOffset()) {

            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            scrollTo(x, y);

            if (pageChangeListener != null) {

                int position ;
                int offsetInPage ;
                int pageRecord;
                // Example: content height 800 and y = 1000 give position 1, offset 200 and
                // fraction 0.25.
                if (orientation == 0){
                    pageRecord = getContentWidth();
                    offsetInPage = x % pageRecord;
                    position = x / pageRecord;
                } else  {
                    pageRecord = getContentHeight();
                    offsetInPage = y % pageRecord;
                    position = y / pageRecord;
                }

                pageChangeListener.onPageScrolled(
                        position,
                        offsetInPage / (float) pageRecord,
                        offsetInPage);
            }
            notifyBoundsChanged(left, top, left + width, top + height, false);
        } else {
            finishScroll();
        }
    }



    //-------------------------------------------------------------------touch event

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Every event feeds the velocity tracker. Events other than DOWN reach dispatchTouchEvent
        // first, while DOWN is dispatched after any animation is finished. Only a DOWN on an edge
        // or with no children is left unconsumed.
        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        if (action == MotionEvent.ACTION_DOWN && childCount <= 0) {
            return false;
        }

        if (dataChanged) {
            layoutChildren();
        }

        if (velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        if (action != MotionEvent.ACTION_DOWN) {
            dispatchTouchEvent(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:{

                // A DOWN during a settle animation catches the page: the animation stops and the
                // drag starts without waiting for the slop.
                final boolean wasSettling = scrollState == ViewPager.SCROLL_STATE_SETTLING;
                finishScroll();

                if (orientation == 0){
                    lastMotionX = initialMotionX = ev.getX();
                } else {
                    lastMotionX = ev.getX();
                    initialMotionX = ev.getY();
                }

                lastMotionY = ev.getY();
                if (wasSettling) {
                    isDragging = true;
                    setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
                } else {
                    isDragging = false;
                }
                dispatchTouchEvent(ev);
                break;
            }

            case MotionEvent.ACTION_MOVE:

                float deltaMove;
                float oy;

                // A drag starts when the move on the paging axis exceeds touchSlop and exceeds the
                // cross-axis move. Vertical with slop 16: dy 20 and dx 5 start it; dy 20 and dx 25
                // do not.
                if (!isDragging) {

                    final float x1 = ev.getX();
                    final float y1 = ev.getY();

                    float dx1 = Math.abs(x1 - lastMotionX);
                    float dy1 = Math.abs(y1 - lastMotionY);

                    final float deltaX;
                    final float deltaY;

                    if (orientation == 0){
                        deltaX = dx1;
                        deltaY = dy1;
                    } else {
                        deltaX = dy1;
                        deltaY = dx1;
                    }

                    if (deltaX > touchSlop && deltaX > deltaY) {

                        isDragging = true;

                        setScrollState(ViewPager.SCROLL_STATE_DRAGGING);

                        if (orientation == 0){
                            lastMotionX = x1;
                        } else {
                            lastMotionY = y1;
                        }

                    }
                }

                if (isDragging) {
                    // Scroll to follow the motion event
                    cancelTouch(ev);

                    //one is horizontal ,other is vertical
                    final float x = ev.getX();
                    final float y = ev.getY();

                    // Example: height 800 and window 1..3 clamp the offset into 800..2400.
                    float newOffset;
                    int scrollRange;

                    if (orientation == 0){
                        scrollRange = width;
                        newOffset = lastMotionX - x + offsetX;
                        lastMotionX = x;
                    } else {
                        scrollRange = height;
                        newOffset = lastMotionY - y + offsetY;
                        lastMotionY = y;
                    }

                    final float leftBound = cacheStart * scrollRange;
                    final float rightBound = cacheEnd * scrollRange;

                    if (newOffset < leftBound) {
                        newOffset = leftBound;
                    } else if (newOffset > rightBound) {
                        newOffset = rightBound;
                    }
                    // Don't lose the rounded component

                    if (orientation == 0) {
                        // Offset 120.6 scrolls to 120 and adds 0.6 back to the last position.
                        deltaMove = newOffset - (int) (newOffset);
                        lastMotionX += deltaMove;
                        scrollTo((int) newOffset, offsetY);
                    } else {
                        oy = newOffset - (int) (newOffset);
                        lastMotionY += oy;
                        scrollTo(offsetX, (int) newOffset);
                    }

                    if (pageChangeListener != null){

                        int newX = (int) newOffset;
                        int pageRecord = scrollRange;
                        int offsetInPage = newX % pageRecord;
                        int position = newX / pageRecord;

                        pageChangeListener.onPageScrolled(position,
                                offsetInPage / (float) pageRecord,
                                offsetInPage);

                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {

                    velocityTracker.computeCurrentVelocity(1000);

                    int velocity;
                    float moveRecord;
                    int scrollRecord;

                    if (orientation == 0){
                        velocity = (int) velocityTracker.getXVelocity();
                        moveRecord = lastMotionX;
                        scrollRecord = width;
                    } else {
                        velocity = (int) velocityTracker.getYVelocity();
                        moveRecord = this.lastMotionY;
                        scrollRecord = height;
                    }

                    // A release turns the page when the speed beats minFlingVelocity or the finger
                    // travelled at least a third of a page. Example: height 900 gives 300. Moving
                    // from 1000 to 650 travels 350 toward smaller coordinates, so the next page is
                    // chosen.
                    int detalPosition = scrollRecord/3;


                    int nextPage = currentPage;

                    settling = true;

                    boolean willGoNext = Math.abs(velocity) > minFlingVelocity ||
                            Math.abs(initialMotionX - moveRecord) >= detalPosition;

                    if (willGoNext){
                        if (moveRecord > initialMotionX){
                            nextPage -= 1;
                        } else {
                            nextPage += 1;
                        }
                    }

                    setCurrentPage(nextPage, true, true);
                    isDragging = false;

                    if (velocityTracker != null){
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (isDragging) {
                    // go back to the current page
                    setCurrentPage(currentPage, true, true);
                    isDragging = false;

                    if (velocityTracker != null){
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public int getOrientation(){
        return orientation;
    }

    /**
     * Both methods relayout first when data changed, which resets to page 0.
     */
    public final boolean canGoPrevious(){
        if(dataChanged) layoutChildren();
        return  (isPageValid(currentPage - 1));
    }

    public final boolean canGoNext(){
        if(dataChanged) layoutChildren();
        return (isPageValid(currentPage + 1));
    }

    /**
     * Clearing settling lets the page window follow the new page at once rather than after the
     * animation.
     */
    public final void goToPage(int position, boolean smoothScroll){
        settling = false;
        setCurrentPage(position, smoothScroll, false);
    }

    public int scrollState = ViewPager.SCROLL_STATE_IDLE;


    public final void setScrollState(int newState){
        if (scrollState == newState){
            return;
        }
        scrollState = newState;
    }


    public static class SavedState extends AbsListGrid.GridInfo {
    }


}
