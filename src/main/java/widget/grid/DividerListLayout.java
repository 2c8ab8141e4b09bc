/*
 * Lays out a vertical run of rows for AbsListGrid and draws a divider drawable between consecutive
 * children. Rows are spaced by margin, margin2 and dividerHeight. When columns is positive,
 * layoutChildren first splits the free height into columns equal cells (cellHeight plus
 * extraPixels left over) before the base layout runs; otherwise each row takes its measured
 * height. fillGrids and fillGap place rows through layoutRows or a mirrored upward loop. The
 * adapter given to setAdapter is wrapped in a ConcatAdapter before the base class sees it.
 */
package widget.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.drawable.TintableDrawable;
import ui.layout.FixedLayoutHelper;
import ui.layout.LayoutHelper;

public class DividerListLayout extends AbsListGrid
{
    public int cellHeight;
    public int columns;
    public ConcatAdapter adapterWrapper;
    public TintableDrawable divider;
    public int dividerHeight;
    public int extraPixels;
    public Rect margin2;
    
    public DividerListLayout(final Context context) {
        super(context);
        this.margin2 = LayoutItem.EMPTY_RECT;
        this.adapterWrapper = new ConcatAdapter();
    }
    
    @Override
    public void layoutChildren() {
        // When columns is 0 or less, cellHeight and extraPixels keep their old values and rows use
        // measured heights instead.
        if (this.columns > 0) {
            // For example, height 100, padding 5 and 5, margin2 0 and 0, dividerHeight 2, margin 1
            // and 1, and columns 3 give 100 - 10 - 2*2 = 86, then 86 - 2*3 = 80. That yields
            // cellHeight 26 and extraPixels 2, so the rows are 27, 27 and 26 pixels tall.
            final int cellHeight = this.height - (this.padding.top + this.padding.bottom) - (this.margin2.top + this.dividerHeight + this.margin2.bottom) * (this.columns - 1);
            final int cellHeight2 = cellHeight - (this.margin.top + this.margin.bottom) * this.columns;
            this.cellHeight = cellHeight2 / this.columns;
            this.extraPixels = cellHeight2 % this.columns;
        }
        super.layoutChildren();
    }
    
    /**
     * Places rows downward from position at rowTop, stopping at limit or the last item. Each
     * row is appended after the existing children.
     */
    public final void layoutRows(int position, int rowTop, final int limit) {
        // Rows span the content width inset by both padding and margin.
        final int rowLeft = this.left + this.padding.left + this.margin.left;
        final int rowRight = this.left + this.width - this.padding.right - this.margin.right;
        while (rowTop < limit && position < this.itemCount) {
            final LayoutItem slot = this.obtainGrid(position);
            if (this.columns > 0) {
                // The first extraPixels positions get one more pixel, so the leftover height from
                // layoutChildren is spread out and the cells fill it exactly.
                this.adapter.layoutChild(position, slot, rowLeft, rowTop, rowRight, rowTop + this.cellHeight + ((position < this.extraPixels) ? 1 : 0));
            }
            else {
                // Measures the slot with 0,0 so its own measured height decides the row height.
                this.adapter.onViewAttached(position, slot, 0, 0);
                this.adapter.layoutChild(position, slot, rowLeft, rowTop, rowRight, rowTop + slot.getMeasuredHeight());
            }
            this.insertChild(slot, this.childCount);
            ++position;
            // The gap between rows is margin.bottom + margin2.bottom + dividerHeight + margin2.top
            // + margin.top. The same sum is used by fillGap and fillGrids.
            rowTop = slot.getBottom() + this.margin.bottom + this.margin2.bottom + this.dividerHeight + this.margin2.top + this.margin.top;
        }
    }
    
    @Override
    public void drawChildren(final Canvas canvas) {
        super.drawChildren(canvas);
        // Dividers are drawn after the children, so they paint over them. Divider i sits below
        // child i, giving childCount - 1 dividers. Their horizontal inset uses margin2, not
        // margin.
        if (this.divider != null && this.dividerHeight >= 0) {
            final int childCount = this.childCount;
            final int dividerLeft = this.left + this.padding.left + this.margin2.left;
            final int dividerRight = this.left + this.width - this.padding.right - this.margin2.right;
            for (int i = 0; i < childCount - 1; ++i) {
                // The divider starts margin.bottom + margin2.top below the child, inside the row
                // gap.
                final int dividerTop = this.getChildAt(i).getBottom() + this.margin.bottom + this.margin2.top;
                this.divider.setBounds(dividerLeft, dividerTop, dividerRight, this.dividerHeight + dividerTop);
                this.divider.draw(canvas);
            }
        }
    }
    
    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Keeps the divider's alpha in step with the items.
        if (this.divider != null) {
            this.divider.setAlpha(alpha);
        }
    }
    
    /**
     * When down is true, fills downward after the last child; when false, fills upward before the
     * first. The limits include offsetY, and bottom shifts them.
     */
    @Override
    public void fillGap(final boolean down, int bottom) {
        final int childCount = this.childCount;
        if (down) {
            int edge;
            int edgeMargin;
            if (childCount > 0) {
                // Next row top equals the last child's bottom plus the full row gap; edgeMargin
                // adds the remaining margin2.bottom. With no children, it starts at the top
                // padding plus offsetY plus margin.top.
                edge = this.getChildAt(childCount - 1).getBottom() + this.margin.bottom + this.margin.top + this.margin2.top + this.dividerHeight;
                edgeMargin = this.margin2.bottom;
            }
            else {
                edge = this.top + this.padding.top + this.offsetY;
                edgeMargin = this.margin.top;
            }
            // The next position follows the last child, and the fill stops where the content
            // bottom (shifted by offsetY and bottom) is reached.
            this.layoutRows(this.firstIndex + childCount, edge + edgeMargin, this.top + this.height - this.padding.bottom + this.offsetY - bottom);
        }
        else {
            int edge;
            Rect edgeMargins;
            if (childCount > 0) {
                // Mirror of the downward case: the first child's top minus the row gap, with
                // edgeMargins.bottom subtracted just below to give the bottom of the new row.
                edge = this.getChildAt(0).top - this.margin.bottom - this.margin.top - this.margin2.top - this.dividerHeight;
                edgeMargins = this.margin2;
            }
            else {
                edge = this.top + this.height - this.padding.bottom + this.offsetY;
                edgeMargins = this.margin;
            }
            int rowBottom = edge - edgeMargins.bottom;
            final int top = this.top;
            final int top2 = this.padding.top;
            final int offsetY = this.offsetY;
            int index = this.firstIndex - 1;
            final int rowLeft = this.left + this.padding.left + this.margin.left;
            final int rowRight = this.left + this.width - this.padding.right - this.margin.right;
            // Stops at the top limit or once position 0 is placed.
            while (rowBottom > top + top2 + offsetY - bottom && index >= 0) {
                final LayoutItem slot = this.obtainGrid(index);
                if (this.columns > 0) {
                    // Row top is rowBottom minus the cell height, with the same extra pixel for
                    // the first extraPixels positions as in layoutRows.
                    this.adapter.layoutChild(index, slot, rowLeft, rowBottom - this.cellHeight - ((index < this.extraPixels) ? 1 : 0), rowRight, rowBottom);
                }
                else {
                    this.adapter.onViewAttached(index, slot, 0, 0);
                    this.adapter.layoutChild(index, slot, rowLeft, rowBottom - slot.getMeasuredHeight(), rowRight, rowBottom);
                }
                // The next row bottom is taken from this slot's top before insertion.
                rowBottom = slot.top - this.margin.top - (this.margin2.bottom + this.dividerHeight + this.margin2.top) - this.margin.bottom;
                // Inserting at 0 keeps children in position order.
                this.insertChild(slot, 0);
                --index;
            }
            // If no row was placed, index + 1 equals the old firstIndex, so it is unchanged.
            this.firstIndex = index + 1;
        }
    }
    
    @Override
    public void fillGrids(final boolean down) {
        if (down) {
            final int top = this.top;
            // Starts a fresh run at position 0 from the top padding plus margin.top, without
            // offsetY.
            this.layoutRows(0, top + this.padding.top + this.margin.top, top + this.height - this.padding.bottom);
        }
        if (down && this.columns > 0) {
            final int childCount;
            // When fewer children than columns were placed, slots for positions childCount up to
            // columns - 1 are added even beyond itemCount, so columns rows are placed in total.
            if ((childCount = this.childCount) < this.columns) {
                int rowTop = this.top + this.padding.top + this.margin.top;
                if (childCount > 0) {
                    // Continues one row gap below the last placed child.
                    rowTop = this.getChildAt(childCount - 1).getBottom() + this.margin.bottom + this.margin2.top + this.dividerHeight + this.margin2.bottom;
                }
                final int rowLeft = this.left + this.padding.left + this.margin.left;
                final int rowRight = this.left + this.width - this.padding.right - this.margin.right;
                for (int i = childCount; i < this.columns; ++i) {
                    final LayoutItem slot = this.obtainGrid(i);
                    ((FixedLayoutHelper)this.adapter).layoutChild(i, slot, rowLeft, rowTop, rowRight, rowTop + this.cellHeight + ((i < this.extraPixels) ? 1 : 0));
                    this.insertChild(slot, this.childCount);
                    rowTop = slot.getBottom() + this.margin.bottom + this.margin2.top + this.dividerHeight + this.margin2.bottom;
                }
            }
        }
    }
    
    @Override
    public LayoutHelper getAdapter() {
        // Returns the unwrapped delegate, not the ConcatAdapter the base class holds.
        return this.adapterWrapper.delegate;
    }
    
    public void setAdapter(final FixedLayoutHelper adapter) {
        // The wrapper is updated first, so its counts are cached before the base class receives
        // it.
        this.adapterWrapper.setAdapter(adapter);
        super.setAdapter(this.adapterWrapper);
    }
}
