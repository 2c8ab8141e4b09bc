/*
 * Lays out a paged grid whose items can span several columns. layoutChildren works out the cell
 * sizes, selectPage packs one page's items row by row and positions them, and instantiatePage
 * moves a page's children into the scrap recycler. The first time a page is packed, its end
 * position and each item's final span are cached in pageEndIndexes and spanCounts. New pages must
 * therefore be selected in page order, and a later selection of the same page replays the cached
 * spans and must end at the same position. resetScroll clears both caches.
 */
package widget.grid;

import android.content.Context;

import app.log.Logger;
import java.util.ArrayList;
import java.util.List;
import ui.layout.FixedLayoutHelper;
import ui.layout.LayoutHelper;

public class MultiExtendIrregularPager extends AbsGridPager {
    public int rowCount;
    public int columnCount;
    public int verticalSpacing;
    public int horizontalSpacing;
    public int columnWidth;
    public int rowHeight;
    /**
     * Pixels left over after dividing the usable width by columnCount; in selectPage the first
     * columnRemainder columns each get one extra pixel.
     */
    public int columnRemainder;
    public int rowRemainder;
    /**
     * Inclusive end position of each page packed so far, indexed by page number; a new page is
     * only appended, so its number equals the current size.
     */
    public List<Integer> pageEndIndexes = new ArrayList();
    /**
     * Final span of each item, indexed by absolute adapter position, including the widening given
     * to an item that ends a row early.
     */
    public List<Integer> spanCounts = new ArrayList();
    public ConcatAdapter adapterHolder = new ConcatAdapter();

    @Override
    public LayoutHelper getAdapter() {
        return adapterHolder.delegate;
    }

    public MultiExtendIrregularPager(Context context) {
        super(context);
    }

    @Override
    public void layoutChildren() {
        // With no rows or columns there is nothing to lay out, and the divisions below would
        // divide by zero, so the caches are reset instead.
        if (columnCount == 0 || rowCount == 0) {
            resetScroll();
            return;
        }
        // Usable width is the view width minus padding, the spacing between columns and every
        // cell's horizontal margins. For example, width 1003, padding 10+10, four columns, spacing
        // 8 and margins 2+2 give 943, so columnWidth is 235 and columnRemainder is 3.
        int width = this.width - (this.padding.left + this.padding.right) - ((columnCount - 1) * horizontalSpacing) - (margin.left + margin.right) * columnCount;
        columnWidth = (width / columnCount);
        columnRemainder = width % columnCount;
        int height = this.height - (this.padding.top + this.padding.bottom) - ((rowCount - 1) * verticalSpacing) - (margin.top + margin.bottom) * rowCount;
        rowHeight = (height / rowCount);
        rowRemainder = height % rowCount;
        if (columnWidth <= 0 || rowHeight <= 0) {
            resetScroll();
            return;
        }
        super.layoutChildren();
    }

    public void setColumnCount(int columnCount) {
        if (this.columnCount != columnCount) {
            this.columnCount = columnCount;
            requestLayout();
        }
    }

    public void setRowCount(int rowCount) {
        if (this.rowCount != rowCount) {
            this.rowCount = rowCount;
            requestLayout();
        }
    }

    @Override
    public void resetScroll() {
        // Cached page ends and spans depend on the sizes computed in layoutChildren, so they are
        // dropped along with the scroll state.
        super.resetScroll();
        pageEndIndexes.clear();
        spanCounts.clear();
    }

    @Override
    public boolean isPageValid(int pageNo) {
        if (itemCount <= 0) return false;
        if (pageNo < 0) return false;
        if (pageNo < pageEndIndexes.size()) return true;
        // The page right after the last cached one is valid only while items remain past its
        // predecessor's end: with itemCount 10 and pageEndIndexes [4], 10 - 1 - 4 = 5, so page 1
        // is valid.
        if (pageNo == pageEndIndexes.size()) {
            if (pageEndIndexes.size() == 0) {
                return itemCount > 0;
            }
            return itemCount - 1 - pageEndIndexes.get(pageEndIndexes.size() - 1) > 0;
        }
        // Any page further ahead has no known start position, so pages can only be checked one
        // past the cache.
        throw new IllegalArgumentException("this is not access, if run here, means the calculate before is wrong. pageNo = " + pageNo + ", cached size = " + pageEndIndexes.size());
    }

    @Override
    public void instantiatePage(int pageNo, boolean removeDown) {
        int startPosition = pageNo > 0 ? pageEndIndexes.get(pageNo - 1) + 1 : 0;
        int endPosition = pageEndIndexes.get(pageNo);
        if (Logger.debugEnabled) {
            Logger.logDebug("MultiExtendIrregularPager", "recycleGap pageNo = " + pageNo + ", down = " + removeDown + ", startPosition = " + startPosition + ", endPosition = " + endPosition);
        }
        // The page's item count comes from the cached bounds. removeDown scraps the first range
        // children and moves firstIndex past them; otherwise the last range children are scrapped.
        // Each child is filed under the view type kept in gridInfo.index.
        int range = endPosition - startPosition + 1;
        if (removeDown) {
            for (int i = 0; i < range; i++) {
                LayoutItem child = getChildAt(i);
                scrapRecycler.addScrap(child, child.gridInfo.index);
            }
            removeChildRange(0, range);
            firstIndex += range;
        } else {
            for (int i = 0; i < range; i++) {
                LayoutItem child = getChildAt(childCount - (range - i));
                scrapRecycler.addScrap(child, child.gridInfo.index);
            }
            removeChildRange(childCount - range, range);
        }
    }

    @Override
    public void selectPage(int pageNo, boolean removingDown) {
        // LayoutItem.pool is a shared scratch list that holds this page's items while they are
        // packed; it is cleared before and after use.
        LayoutItem.pool.clear();
        int startX;
        int startY;
        // With orientation 0, page n starts n view widths to the right; otherwise it starts n view
        // heights down.
        if (orientation == 0) {
            startX = left + pageNo * width;
            startY = top;
        } else {
            startX = left;
            startY = top + pageNo * height;
        }
        int startPosition = pageNo > 0 ? pageEndIndexes.get(pageNo - 1) + 1 : 0;
        // A page packed before is refilled with its cached spans, so the packing below gives the
        // same rows again.
        if (pageEndIndexes.size() > pageNo) {
            int lastPosition = pageEndIndexes.get(pageNo);
            for (int i = startPosition; i <= lastPosition; i++) {
                LayoutItem child = obtainItem(pageNo, i);
                ((GridItemParams) child.gridInfo).span = spanCounts.get(i);
                LayoutItem.pool.add(child);
            }
        }
        int span = 0, row = 0;
        int excStartPos = 0;
        int index = 0;
        // 按行排布，放不下的项换到下一行，直到排满所有行
        do {
            // An item not yet in the pool is obtained and measured. Its span is its width plus
            // margins and spacing, divided by one column pitch, rounded up and clamped to
            // 1..columnCount. With pitch 235+4+8 = 247, a 300-wide item gives 312/247 = 1
            // remainder 65, so span 2.
            if (index >= LayoutItem.pool.size()) {
                int position = startPosition + index;
                LayoutItem child = obtainItem(pageNo, position);
                ((FixedLayoutHelper) adapter).onViewAttached(position, child, 0, 0);
                GridItemParams params = (GridItemParams) child.gridInfo;
                int width = child.getMeasuredWidth() + margin.left + margin.right + horizontalSpacing;
                int columnItemWidth = (this.width - (padding.left + padding.right) - (columnCount - 1) * (horizontalSpacing) - (margin.left + margin.right) * columnCount) / columnCount;
                int singleColumnWidth = columnItemWidth + margin.left + margin.right + horizontalSpacing;
                int itemSpan = width / singleColumnWidth;
                if ((width % singleColumnWidth) > 0) itemSpan++;
                if (itemSpan > columnCount) itemSpan = columnCount;
                if (itemSpan < 1) itemSpan = 1;
                params.span = itemSpan;
                LayoutItem.pool.add(child);
            }
            GridItemParams params = (GridItemParams) LayoutItem.pool.get(index).gridInfo;
            // An item that leaves room stays in the row, and one that fills the row exactly ends
            // it. An item that overflows is not placed: the previous item is widened to cover the
            // free columns and the overflowing item is retried on the next row. Since span never
            // exceeds columnCount, overflow needs span > 0, so index - 1 is always a placed item.
            if (params.span + span < columnCount) {
                params.column = span;
                params.row = row;
                index++;
                span += params.span;
            } else {
                if (params.span + span == columnCount) {
                    params.column = span;
                    params.row = row;
                    index++;
                } else {
                    GridItemParams preParams = (GridItemParams) LayoutItem.pool.get(index - 1).gridInfo;
                    preParams.span += columnCount - span;
                }
                row++;
                span = 0;
                // excStartPos marks the first item that is not in a completed row; any items
                // fetched beyond it are dropped from the pool after the loop.
                excStartPos = index;
            }
        } while (row < rowCount);
        for (int i = LayoutItem.pool.size() - 1; i >= 0; i--) {
            if (i < excStartPos) continue;
            LayoutItem.pool.remove(i);
        }
        int endPosition = startPosition + LayoutItem.pool.size() - 1;
        // A replayed page must end where it did before. A new page records its end and appends its
        // spans in position order, which is what lets spanCounts be read by absolute position.
        if (pageEndIndexes.size() > pageNo) {
            if (pageEndIndexes.get(pageNo) != endPosition) {
                throw new IllegalAccessError("can't access here. exptected : " + pageEndIndexes.get(pageNo) + ", actual : " + endPosition);
            }
        } else {
            pageEndIndexes.add(Integer.valueOf(endPosition));
            for (int i = startPosition; i <= endPosition; i++) {
                GridItemParams params = (GridItemParams) LayoutItem.pool.get(i - startPosition).gridInfo;
                spanCounts.add(Integer.valueOf(params.span));
            }
        }
        int columnItemWidth = (this.width - (this.padding.left + this.padding.right) - (columnCount - 1) * horizontalSpacing - (margin.left + margin.right) * columnCount) / columnCount;
        for (int i = 0; i < LayoutItem.pool.size(); i++) {
            LayoutItem view = LayoutItem.pool.get(i);
            GridItemParams params = (GridItemParams) view.gridInfo;

            int spanLeft = startX + padding.left + params.column * (columnItemWidth + margin.left + margin.right) + margin.left + params.column * horizontalSpacing;
            int spanTop = startY + padding.top + params.row * (rowHeight + margin.top + margin.bottom) + margin.top + params.row * verticalSpacing;
            // The first columnRemainder columns and rowRemainder rows are one pixel larger. Each
            // cell is therefore shifted by the extra pixels before it, and a span gains those it
            // covers: with remainder 3, column 2 and span 2, it gains min(4,3) - min(2,3) = 1.
            spanLeft += Math.min(params.column, columnRemainder);
            spanTop += Math.min(params.row, rowRemainder);
            int spanWidth = (this.width - (this.padding.left + this.padding.right) - ((columnCount - 1) * horizontalSpacing) - (margin.left + margin.right) * columnCount) / columnCount * params.span + (margin.left + margin.right + horizontalSpacing) * (params.span - 1);

            int spanRight = spanLeft + spanWidth + (Math.min(params.column + params.span, columnRemainder) - Math.min(params.column, columnRemainder));
            int spanBottom = spanTop + rowHeight + (params.row < rowRemainder ? 1 : 0);
            ((FixedLayoutHelper) adapter).layoutChild(startPosition + i, view, spanLeft, spanTop, spanRight, spanBottom);
        }
        // Moving down appends the page after the existing children; otherwise the page is inserted
        // in front and firstIndex moves back to its start.
        if (!removingDown) {
            firstIndex = startPosition;
        }
        if (removingDown) {
            for (int i = 0; i < LayoutItem.pool.size(); i++) {
                LayoutItem view = LayoutItem.pool.get(i);
                insertChildRaw(view, childCount);
                attachChild(view);
            }
        } else {
            addChildren(LayoutItem.pool, 0);
        }
        LayoutItem.pool.clear();
    }

    public void setGridAdapter(FixedLayoutHelper gridAdapter) {
        // The helper is wrapped in adapterHolder, and getAdapter returns the wrapped helper rather
        // than the wrapper.
        adapterHolder.setAdapter(gridAdapter);
        super.setAdapter(adapterHolder);
    }

    public LayoutItem obtainItem(int pageNo, int pos) {
        int type = ((FixedLayoutHelper) adapter).getSpanIndex(pos);
        // A scrap item of the same view type is offered, and when one is offered the adapter must
        // return that same item. The type is stored in gridInfo.index so instantiatePage can
        // return the item to the matching scrap bucket.
        LayoutItem convertItem = scrapRecycler.getScrap(type);
        LayoutItem item = ((FixedLayoutHelper) adapter).obtainView(pos, convertItem, this);
        if (convertItem != null && convertItem != item) {
            throw new UnsupportedOperationException("the convertGrid must be use.");
        }
        if (item.gridInfo == null) item.gridInfo = new GridItemParams();
        item.gridInfo.index = type;
        return item;
    }

    /**
     * Placement of an item within its page: the zero-based column and row of its top-left cell,
     * and the number of columns it covers.
     */
    public static class GridItemParams extends AbsGridPager.SavedState {
        public int column;
        public int row;
        public int span;
    }
}
