/*
 * Lays out items in one horizontally scrolling row. Neighbours are separated by a gap made of
 * margin.right, padding2.left, spacing, padding2.right and margin.left, and a divider can be drawn
 * in the spacing part of each gap. When columnCount is set, clearRequestLayout divides the width
 * into a fixed itemSize that fillPages and fillGap use; otherwise each item is measured. fillPages
 * fills forward, fillGap fills in either direction after a scroll, and scrollToPage centres one
 * item.
 */
package widget.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.drawable.TintableDrawable;
import ui.layout.LayoutHelper;

/**
 * 水平拉伸的列表View
 */
public class SpacedPager<T extends LayoutHelper> extends AbsHorizontalListGrid<T> {

    public TintableDrawable divider;
    public int spacing;
    /**
     * Fixed item width computed in clearRequestLayout when columnCount > 0; positions below
     * itemRemainder are one pixel wider.
     */
    public int itemSize;
    public int itemRemainder;
    public int columnCount;
    /**
     * Extra inset around each gap: its left and right widen the gap, and its top and bottom
     * shorten the divider.
     */
    public Rect padding2 = LayoutItem.EMPTY_RECT;

    public SpacedPager(Context context) {
        super(context);
    }

    @Override
    public void fillGrids(boolean down) {
        // Only forward filling happens here; backward filling is done in fillGap.
        if (down) {
            fillPages(0, left + padding.left + margin.left, left + width - padding.right);
        }
    }

    @Override
    public void fillGap(boolean down, int scrollConsumed) {
        final int childCount = this.childCount;
        if (down) {
            final int left;
            if (childCount > 0) {
                // The gap between neighbours is margin.right, padding2.left, spacing,
                // padding2.right and margin.left; fillPages, drawChildren and scrollToPage use the
                // same sum, so change them together.
                left = getChildAt(childCount - 1).getRight() + margin.right + padding2.left + spacing + padding2.right + margin.left;
            } else {
                // With no children, filling starts at the content edge shifted by the current
                // scroll offset.
                left = this.left + padding.left + offsetX + margin.left;
            }
            // scrollConsumed is subtracted from the right bound so the pixels just scrolled are
            // covered as well.
            int right = this.left + width - padding.right + offsetX - scrollConsumed;
            int first = firstIndex + childCount;
            fillPages(first, left, right);
        } else {
            int right;
            if (childCount > 0) {
                // Backward filling starts one gap left of the first child and walks positions down
                // from firstIndex - 1, inserting each item at index 0. It stops at the left bound
                // or after position 0, and firstIndex is then set to the last item placed.
                right = getChildAt(0).left - margin.right - margin.left - padding2.left - spacing - padding2.right;
            } else {
                right = this.left + width - padding.right + offsetX - margin.right;
            }
            int left = this.left + padding.left + offsetX - scrollConsumed;
            int position = firstIndex - 1;
            int top = this.top + padding.top + margin.top;
            int bottom = this.top + height - padding.bottom - margin.bottom;
            LayoutItem child;
            LayoutHelper adapter;
            int childRight;
            while (right > left && position >= 0) {
                child = obtainGrid(position);
                if (columnCount > 0) {
                    // A fixed-width item gets its left edge directly; otherwise the item is
                    // measured first and its left edge is taken from its measured width.
                    childRight = right - itemSize - (position < itemRemainder ? 1 : 0);
                    adapter = this.adapter;
                } else {
                    adapter = this.adapter;
                    adapter.onViewAttached(position, child, 0, 0);
                    childRight = right - child.getMeasuredWidth();
                }
                adapter.layoutChild(position, child, childRight, top, right, bottom);
                right = child.left - margin.left - padding2.left - spacing - padding2.right - margin.right;
                insertChild(child, 0);
                position--;
            }
            firstIndex = position + 1;
        }
    }

    public final void fillPages(int position, int left, int right) {
        int top = this.top + padding.top + margin.top;
        int bottom = this.top + height - padding.bottom - margin.bottom;
        // Lays children left to right from position until the right bound or the item count is
        // reached; without a fixed column count each child is measured first.
        while (left < right && position < this.itemCount) {
            LayoutItem child = obtainGrid(position);
            int childRight;
            if (columnCount > 0) {
                childRight = left + itemSize + (position < itemRemainder ? 1 : 0);
                adapter.layoutChild(position, child, left, top, childRight, bottom);
            } else {
                adapter.onViewAttached(position, child, 0, 0);
                childRight = left + child.getMeasuredWidth();
                adapter.layoutChild(position, child, left, top, childRight, bottom);
            }
            insertChild(child, childCount);
            left = child.getRight() + margin.right + padding2.left + spacing + padding2.right + margin.left;
            position++;
        }
    }

    @Override
    public void drawChildren(Canvas canvas) {
        super.drawChildren(canvas);
        // A divider sits in the spacing between each adjacent pair, so n children get n - 1
        // dividers, each spacing wide.
        if (this.divider == null || spacing < 0) {
            return;
        }
        int size = this.childCount;
        int top = this.top + padding.top + padding2.top;
        int bottom = this.top + height - padding.bottom - padding2.bottom;
        for (int i = 0; i < size - 1; i++) {
            LayoutItem child = getChildAt(i);
            int x = child.getRight() + margin.right + padding2.left;
            divider.setBounds(x, top, x + spacing, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        if (this.divider != null) {
            this.divider.setAlpha(alpha);
        }
    }

    public void scrollToPage(int pageNo) {
        // Nothing happens while a layout or data refresh is pending or when nothing is shown;
        // pageNo is an item position, clamped to 0..itemCount - 1.
        if (layoutRequested || dataChanged || itemCount <= 0 || childCount <= 0)
            return;
        if (pageNo <= 0) {
            pageNo = 0;
        } else if (pageNo >= itemCount) {
            pageNo = itemCount - 1;
        }
        int consumed;
        int right;
        int oldFirstPosition = firstIndex;
        // Scrolls back one screen at a time until the target is attached. It returns if a scroll
        // leaves firstIndex not below its value from before the loop, which stops endless looping
        // at the start.
        while (pageNo < firstIndex) {
            consumed = getChildAt(0).left - margin.left - padding2.right - spacing - padding2.left
                    - margin.right - offsetX - 1;
            right = left + padding.left - consumed;
            trackMotionScroll(right, right);
            if (oldFirstPosition <= firstIndex)
                return;
        }
        int last = firstIndex + childCount;
        // Scrolls forward in the same way, returning if the end of the attached range has not
        // passed its value from before the loop.
        while (pageNo >= firstIndex + childCount) {
            consumed = getChildAt(childCount - 1).getRight() + margin.right + padding2.left + spacing
                    + padding2.right + margin.left - offsetX + 1;
            right = left + width - padding.right - consumed;
            trackMotionScroll(right, right);
            if (last >= firstIndex + childCount)
                return;
        }
        // The last scroll is the distance from the item's centre to the view's centre, so the
        // target ends up centred.
        LayoutItem view = getChildAt(pageNo - firstIndex);
        int grid = view.left + view.width/2 - offsetX;
        int center = this.left + width/2;
        int need = (center - grid);
        trackMotionScroll(need, need);
    }


    @Override
    public void clearRequestLayout() {
        if (columnCount > 0) {
            // 设置了列
            int mSpace = width - (padding.left + padding.right) - (padding2.left + spacing + padding2.right) * (columnCount - 1);
            // 平分给每一列，余数单独记录
            int mMargin = mSpace - ((margin.left + margin.right) * columnCount);
            // Example: width 1000, no padding or margins, spacing 10 and three columns give 1000 -
            // 20 = 980, so itemSize is 326 and itemRemainder is 2.
            itemSize = mMargin / columnCount;
            itemRemainder = mMargin % columnCount;
        }
        super.clearRequestLayout();
    }
}
