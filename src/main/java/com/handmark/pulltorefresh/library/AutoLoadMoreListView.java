/*
 * Wraps a pull-to-refresh list around a chain of nested list classes. createListView builds an
 * OverScrollListView, which passes overscroll to UiUtils. It extends FooterListView, which adds
 * the outer view's loading footer once before any adapter and hands empty views to the outer view.
 * That class extends StickyHeaderListView, which redraws a wrapped header so it shows again as
 * content moves down and hides as content moves up. It also decides which moves to take from child
 * views, counts footers, builds a footer by LoadMode and pauses Glide during flings when
 * downgrading is on. The outer methods reach the inner list by casting mRefreshableView, so
 * createListView must return a StickyHeaderListView subclass.
 */
package com.handmark.pulltorefresh.library;

import support.compat.ui.overscroll.helper.UiUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.refresh.view.LayoutResources;
import app.refresh.view.LoadMoreClickListener;
import app.refresh.view.R;
import app.pulltorefresh.layout.EmptyViewHandler;

import com.bumptech.glide.Glide;

public class AutoLoadMoreListView extends PullToRefreshListView {


    static public abstract class LoadMoreHelper {
    }


    public AutoLoadMoreListView(Context context) {
        super(context);
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadMoreListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public ListView createListView(final Context context, final AttributeSet attrs) {
        // Returning this class makes the refreshable view the full
        // FooterListView/StickyHeaderListView chain that the casts below depend on.
        return new OverScrollListView(context, attrs);
    }

    /**
     * The inner list's resetState runs before the base class finishes the refresh.
     */
    @Override
    public final void onRefreshComplete() {
        ((StickyHeaderListView) mRefreshableView).resetState();
        super.onRefreshComplete();
    }

    /**
     * 设置点击更多 处理器
     */
    public void setOnLoadMoreHelper(LoadMoreHelper helper) {
        StickyHeaderListView listView = (StickyHeaderListView) mRefreshableView;
        listView.setOnLoadMoreHelper(helper);

    }


    public class FooterListView extends StickyHeaderListView implements EmptyViewHandler {

        /**
         * Set on the first setAdapter that finds footerLoadingFrame, so that frame is added at
         * most once however many adapters are set.
         */
        public boolean footerAdded = false;

        public FooterListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Index and null-pointer exceptions thrown while drawing children are caught and their
         * traces printed, so a failed draw does not propagate out of the view.
         */
        @Override
        public void dispatchDraw(Canvas canvas) {
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * An IndexOutOfBoundsException during touch dispatch is printed and the event is reported
         * as not handled.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The footer is added before super.setAdapter, so StickyHeaderListView then sees a
            // footer and skips its placeholder header; it is non-selectable and carries null data.
            if (AutoLoadMoreListView.this.footerLoadingFrame != null) {
                if (!footerAdded) {
                    addFooterView(AutoLoadMoreListView.this.footerLoadingFrame, null, false);
                    footerAdded = true;
                }
            }
            super.setAdapter(adapter);
        }

        /**
         * Goes straight to ListView.setEmptyView, since the public setEmptyView below sends the
         * view to the outer view instead.
         */
        @Override
        public void setEmptyViewInternal(android.view.View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyView(android.view.View emptyView) {
            AutoLoadMoreListView.this.setEmptyView(emptyView);
        }

    }

    @TargetApi(9)
    final class OverScrollListView extends FooterListView {

        public OverScrollListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // Platform overscroll runs first and its result is returned unchanged; UiUtils only
            // receives the same deltas and positions afterwards, applied to the outer view.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            UiUtils.onOverScroll(AutoLoadMoreListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }


    public class StickyHeaderListView extends ListView implements AbsListView.OnScrollListener {

        /**
         * Outside listener; the list registers itself as the real OnScrollListener and forwards
         * both callbacks here.
         */
        public AbsListView.OnScrollListener scrollListener;
        /**
         * Picks the layout createFootView inflates; changing it later does not replace a foot view
         * already built.
         */
        public LoadMode mode = LoadMode.AUTO;
        public View footView;
        public boolean footCompleteShow = false;


        public HeaderLayout stickyHeader;
        public int stickyHeaderHeight;
        /**
         * First visible child at the last pinned frame, used with lastChildTop and lastChildHeight
         * to measure how far content moved between draws.
         */
        public View stickyChild;


        public boolean autoLoadEnabled = true;
        public boolean loadingOnInit = false;

        public LoadMoreHelper loadMoreHelper;

        public void setOnLoadMoreHelper(LoadMoreHelper loadMoreHelper) {
        }

        public void setMode(LoadMode mode) {
            this.mode = mode;
        }

        public StickyHeaderListView(Context context, AttributeSet attrs) {
            super(context, attrs, 0);
            this.context = context;
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
            footCompleteShow = a.getBoolean(R.styleable.PullToRefresh_ptrFootCompleteShow, false);
            loadingOnInit = a.getBoolean(R.styleable.PullToRefresh_ptrSetLoadingOnInit, false);
            imageLoaderDowngrading = a.getBoolean(R.styleable.PullToRefresh_ptrImageLoaderDownGrading, false);
            a.recycle();
            // super is needed because this class's own setOnScrollListener only stores an outside
            // listener; registering itself lets onScroll and onScrollStateChanged run.
            super.setOnScrollListener(this);
            final ViewConfiguration conf = ViewConfiguration.get(getContext());
            touchSlop = conf.getScaledTouchSlop();

            // mode still holds its default AUTO here, so this footer is the auto loading_view.
            if (loadingOnInit) {
                addFooterView(getFootView());
            }
            // 128 * 1024 * 1024 is 134,217,728 bytes; a heap limit of exactly 128 MiB still counts
            // as low, and either condition only matters if the attribute was set.
            if (imageLoaderDowngrading && (Build.VERSION.SDK_INT < 19 || Runtime.getRuntime().maxMemory() <= (128 * 1024 * 1024))) {
                downgrading = true;
            }
        }

        public void resetState() {
            if (!footCompleteShow) {
            }

        }

        /**
         * The header is drawn once by the list in its row slot, then, once its top reaches 0 or
         * above the list, again by hand clipped to stickyRect so it can appear over the rows.
         */
        @Override
        public void dispatchDraw(Canvas canvas) {
            // 更新stickyHeader的位置
            if (stickyHeader != null && stickyHeader.getTop() > 0 && stickyHeader.getPaddingTop() > 0) {
                // The header is back in normal flow but keeps top padding from pinning, so its
                // rect is rebuilt from its real top and it is laid out unpadded before the list
                // draws it.
                stickyRect.top = stickyHeader.getTop();
                stickyRect.bottom = stickyRect.top + stickyHeaderHeight;
                stickyHeader.setPadding(0, 0, 0, 0);
                stickyHeader.layout(stickyRect.left, stickyRect.top, stickyRect.right, stickyRect.bottom);
            }
            super.dispatchDraw(canvas);
            // sticky header
            if (stickyHeader != null) {
                final View firstChild = getChildAt(0);
                // The header is the top row and nothing is pinned yet, so only that row is
                // recorded as the scroll reference.
                if (stickyHeader == firstChild && stickyRect.bottom == 0) {
                    // sticky header init
                    stickyChild = firstChild;
                } else if (stickyHeader.getTop() <= 0) {
                    // scrolling
                    int delta = -1;
                    // The top row changed since the last frame, so the distance is measured
                    // through a row seen in both frames.
                    if (stickyChild != firstChild) {
                        // 叠加子view的高度计算出滚动距离
                        int distance = lastChildTop;
                        int cnt = getChildCount();
                        int gap = 0;
                        for (int i = 1; i < cnt; i++) {
                            if (getChildAt(i) == stickyChild) {
                                delta = getChildAt(i).getTop() - distance;
                                break;
                            }
                            gap += getChildAt(i).getHeight();
                            // More than 300 px of rows before the old top row ends the search.
                            if (gap > 300) {
                                delta = -1;
                                break;
                            }
                        }
                        // delta is still -1 if the old top row was not found or the gap was too
                        // big; the new top row is then taken to have sat right below it, e.g.
                        // lastChildTop -40, lastChildHeight 100, new top -10 give -10 + 40 - 100 =
                        // -70.
                        if (delta < 0) {
                            delta = firstChild.getTop() - lastChildTop - lastChildHeight;
                        }
                    } else {
                        delta = firstChild.getTop() - lastChildTop;
                    }
                    lastChildTop = firstChild.getTop();
                    lastChildHeight = firstChild.getHeight();
                    stickyChild = firstChild;
                    // The pinned bottom follows the scroll, clamped to 0..stickyHeaderHeight:
                    // bottom 50 plus delta -70 gives -20, clamped to 0, so the header is hidden.
                    stickyRect.bottom += delta;
                    if (stickyRect.bottom >= stickyHeaderHeight) {
                        stickyRect.bottom = stickyHeaderHeight;
                    } else if (stickyRect.bottom < 0) {
                        stickyRect.bottom = 0;
                    }
                    // While the header is still the top row it sits directly above the second row.
                    if (stickyHeader == firstChild) {
                        stickyRect.top = getChildAt(1).getTop() - stickyHeaderHeight;
                    } else {
                        if (stickyHeader == getChildAt(1)) {
                            // Needs a third child; the header's bottom is pinned to its top.
                            stickyRect.bottom = getChildAt(2).getTop();
                        }
                        stickyRect.top = stickyRect.bottom - stickyHeaderHeight;
                    }
                    stickyRect.right = getRight();
                    // When the rect is taller than the header, the extra height becomes top
                    // padding: second row at 50, height 80, bottom 80 give top -30, height 110,
                    // padding 30.
                    int paddingTop = stickyRect.height() - stickyHeaderHeight;
                    stickyHeader.setPadding(0, paddingTop, 0, 0);
                    stickyHeader.layout(stickyRect.left, stickyRect.top, stickyRect.right, stickyRect.bottom);

                    // Drawn only when part of it is showing, clipped so rows below are not
                    // covered.
                    if (stickyRect.bottom > 0) {
                        canvas.save();
                        canvas.clipRect(stickyRect);
                        drawChild(canvas, stickyHeader, 0);
                        canvas.restore();
                    }
                }

            }
        }

        /**
         * Holds NONE, HORIZONTAL_GAP or VERTICAL_GAP for the current gesture.
         */
        public int touchState = 0;
        public float downY;
        public float downX;
        public float lastTouchY = 0;
        public float lastTouchX = 0;
        public int minDistance = 0;
        public int visibleCount;
        public int firstVisible;
        public int totalCount;
        /**
         * Kept in step by the addFooterView and removeFooterView overrides, separate from
         * ListView's own footer count.
         */
        public int footerCount = 0;


        private static final int NONE = 0;
        private static final int HORIZONTAL_GAP = 1;
        private static final int VERTICAL_GAP = 2;
        public int touchSlop;

        public int lastChildTop;
        public int lastChildHeight;

        public Rect stickyRect = new Rect(0, 0, 0, 0);

        private class HeaderLayout extends LinearLayout {

            public HeaderLayout(Context context) {
                super(context);
            }

            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // Height of the wrapped view alone, so padding added while pinned is excluded;
                // needs the child added in setStickyHeader.
                stickyHeaderHeight = getChildAt(0).getMeasuredHeight();
            }

            /**
             * Empty, so setPadding and layout calls made during drawing do not ask the list for a
             * new layout pass.
             */
            @Override
            public void requestLayout() {

            }
        }


        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            final int action = ev.getActionMasked();
            final float x = ev.getX();
            final float y = ev.getY();

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    final int horizontalDiff = (int) Math.abs(x - downX);
                    final int verticalDiff = (int) Math.abs(y - downY);

                    // Vertical is tested last, so if both distances pass touchSlop in one move the
                    // gesture is vertical; with touchSlop 16, a move of 20 x and 5 y gives
                    // HORIZONTAL_GAP and is not taken.
                    final boolean yDiff = verticalDiff > touchSlop;
                    final boolean xDiff = horizontalDiff > touchSlop;

                    if (xDiff) {
                        touchState = HORIZONTAL_GAP;
                        // The reference point moves whenever a threshold is crossed, so later
                        // moves are measured from there.
                        downX = x;
                        downY = y;
                    }

                    if (yDiff) {
                        touchState = VERTICAL_GAP;
                        downX = x;
                        downY = y;
                    }
                    // Once vertical, each later move is taken until a horizontal-only move or a
                    // new down changes the state.
                    return touchState == VERTICAL_GAP;

                case MotionEvent.ACTION_DOWN:
                    // The down goes to ListView's intercept and to onTouchEvent so tracking starts
                    // here, yet returning false leaves the down with the child.
                    super.onInterceptTouchEvent(ev);
                    onTouchEvent(ev);
                    touchState = NONE;
                    downX = x;
                    downY = y;
                    return false;

                case MotionEvent.ACTION_UP:
                    return touchState == VERTICAL_GAP;
                case MotionEvent.ACTION_CANCEL:
                    touchState = NONE;
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        private View getFootView() {
            return createFootView(this.mode);
        }

        public final View createFootView(LoadMode loadMode) {
            if (loadMode == LoadMode.AUTO) {
                if (this.footView == null) {
                    this.footView = LayoutInflater.from(getContext()).inflate(LayoutResources.loading_view, null);
                }
            } else {
                if (this.footView == null) {
                    this.footView = LayoutInflater.from(getContext()).inflate(LayoutResources.manual_loading_view, null);
                }
                // A new click listener is set on every MANUAL call, even when the cached view is
                // reused.
                this.footView.setOnClickListener(new LoadMoreClickListener(this));
            }
            return this.footView;
        }

        @Override
        public void addFooterView(View v, Object data, boolean isSelectable) {
            super.addFooterView(v, data, isSelectable);
            footerCount++;
        }

        public void setOnExtraTouchListener(ExtraTouchListener extraTouchListener) {}

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // stickyRect starts empty and Rect.contains is false for an empty rect; in the shown
            // code the rect only changes while stickyHeader is set.
            if (stickyRect.contains((int) event.getX(), (int) event.getY())) {
                if (stickyHeader.dispatchTouchEvent(event)) {
                    return true;
                }
            }
            return super.dispatchTouchEvent(event);
        }

        /**
         * Visible and total counts are stored before the outside listener sees them.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.visibleCount = visibleItemCount;
            this.firstVisible = firstVisibleItem;
            this.totalCount = totalItemCount;
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // With downgrading, Glide requests pause on fling and resume on idle; touch scrolling
            // leaves them as they are.
            if (downgrading) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(context).resumeRequests();
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(context).pauseRequests();
                        break;
                    default:
                        break;
                }
            }
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        /**
         * Assigned in the constructor after super, and used for Glide.with.
         */
        public Context context;

        public boolean imageLoaderDowngrading;
        public boolean downgrading;

        /**
         * The view is wrapped so HeaderLayout can record its height and block layout requests,
         * then added as a list header.
         */
        public void setStickyHeader(View headView) {
            stickyHeader = new HeaderLayout(headView.getContext());
            stickyHeader.addView(headView);
            addHeaderView(stickyHeader);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = ev.getY();
                    lastTouchX = ev.getX();
                    break;
            }
            return super.onTouchEvent(ev);
        }

        public void setMinDistance(int distance) {
            minDistance = distance;
        }

        @Override
        public boolean removeFooterView(View v) {
            final boolean result = super.removeFooterView(v);
            if (result) footerCount--;
            return result;
        }

        @Override
        public void setOnScrollListener(OnScrollListener listener) {
            this.scrollListener = listener;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            boolean empty = false;

            // This local shadows the footerCount field and reads ListView's own count.
            int footerCount = getFooterViewsCount();
            View placeholderHeader = null;
            if (footerCount + getHeaderViewsCount() == 0) {
                empty = true;
                // 没有header/footer时临时加一个header，设置adapter后再移除
                placeholderHeader = new View(getContext());
                addHeaderView(placeholderHeader);
            }

            super.setAdapter(adapter);

            if (empty) {
                removeHeaderView(placeholderHeader);
            }
        }

        /**
         * Calls ListView.setAdapter directly, skipping both the placeholder logic and
         * FooterListView's footer insertion.
         */
        public void setSuperAdapter(ListAdapter adapter) {
            super.setAdapter(adapter);
        }


    }

    public interface ExtraTouchListener {
    }


    /**
     * 自动加载/手动加载 两种模式
     */
    public enum LoadMode {
        /**
         * AUTO inflates loading_view with no click handling; MANUAL inflates manual_loading_view
         * with a LoadMoreClickListener.
         */
        AUTO, MANUAL
    }
}
