/*
 * Pages a grid of adapter-supplied items in which each item may span several columns of a row, so
 * where a page ends depends on the items' measured widths. Pages are built in order: selectPage
 * measures and packs a page it has not seen, then stores its last position in pageEnds and each
 * item's span in cellSpans, so a later visit only re-places items from those caches.
 * instantiatePage hands a page's children to scrapRecycler, and obtainCell reuses them by span
 * index through the adapter. selectPage uses the cell height and spare pixels that layoutChildren
 * computes.
 */
package widget.grid;

import android.content.Context;
import android.graphics.Rect;

import app.log.Logger;
import java.util.ArrayList;
import java.util.List;
import ui.layout.FixedLayoutHelper;
import ui.layout.LayoutHelper;

/**
 * 带缓存和回收机制的网格Pager，每一项按测量宽度占用一列或多列
 */

public class MultiExtendGridPager extends AbsGridPager {

	// 网格布局数据，列
	public int columnCount = 4;
	// 网格布局数据，行
	public int rowCount = 4;

	/**
	 * Set by layoutChildren: the size of one cell, and the leftover pixels (spare) after dividing
	 * by the column or row count; the first spare columns and rows are each one pixel larger.
	 */
	public int cellWidth;
	public int spareWidth;
	public int cellHeight;
	public int spareHeight;


	/**
	 * The wrapped adapter is handed to it by setCellAdapter, and getAdapter returns its delegate
	 * rather than the holder itself.
	 */
	public ConcatAdapter layoutHolder;
	
	@Override
	public void layoutChildren() {
		// Guards the divisions below; with no columns or rows the page caches are dropped and
		// nothing is laid out.
		if (columnCount == 0 || rowCount == 0) {
			resetScroll();
			return;
		}
		
		// Example: width 400, padding 10 and 10, columnGap 5, 4 columns, zero margins gives
		// 400-20-15 = 365, so cellWidth 91 and spareWidth 1.
		cellWidth = (width - padding.left - padding.right - columnGap * (columnCount - 1) - (margin.left + margin.right) * columnCount) /columnCount;
		spareWidth = (width - padding.left - padding.right - columnGap * (columnCount - 1) - (margin.left + margin.right) * columnCount) % columnCount;
		
		cellHeight = (height - padding.top - padding.bottom - rowGap * (rowCount - 1) - (margin.top + margin.bottom) * rowCount) /rowCount;
		spareHeight = (height - padding.top - padding.bottom - rowGap * (rowCount - 1) - (margin.top + margin.bottom) * rowCount) % rowCount;

		// Too little room for even one pixel per cell, so layout is abandoned and the caches are
		// cleared.
		if (cellWidth <= 0 || cellHeight <= 0) {
			resetScroll();
			return;
		}
		super.layoutChildren();
	}
	
	@Override
	public void resetScroll() {
		super.resetScroll();
		// Page ends and spans depend on the current size and counts, so they must be computed
		// again after a reset.
		pageEnds.clear();
		cellSpans.clear();
	}

	
	public void setCellAdapter(FixedLayoutHelper adapter) {
		this.layoutHolder.setAdapter(adapter);
		setAdapter(layoutHolder);
	}
	
	public void setColumnCount(int columnCount) {
		if (this.columnCount != columnCount) {
			this.columnCount = columnCount;
			refresh();
		}
	}
	
	public void setRowCount(int rowCount) {
		if (this.rowCount != rowCount) {
			this.rowCount = rowCount;
			refresh();
		}
	}
	
	public int columnGap;
	public int rowGap;
	
	// 从第0项开始，每一页最后一个数据的位置
	// 之后重现回到页面的时候不用重新计算网格
	public List<Integer> pageEnds = new ArrayList<Integer>();
	// 每一项占用的列数
	public List<Integer> cellSpans = new ArrayList<Integer>();
	
	/**
	 * Per-item layout result: row and column within the page, and the number of columns spanned;
	 * the inherited index holds the span index used for scrap recycling.
	 */
	public static class CellInfo extends AbsGridPager.SavedState {
		public int row;
		public int column;
		public int span;
	}

	public MultiExtendGridPager(Context context) {
		super(context);
		layoutHolder = new ConcatAdapter();
	}
	
	@Override
	public boolean isPageValid(int pageNo) {
		if (itemCount <= 0) {
			return false;
		}

		if (pageNo < 0) {
			return false;
		}

		// Pages are cached in order, so only an already-cached page or the one right after the
		// last cached page can be asked about; anything further throws.
		final int cachedSize = pageEnds.size();
		
		if (pageNo < cachedSize) {
			return true;
		}

		// Example: itemCount 10 and pageEnds [7] make page 1 valid because positions 8 and 9
		// remain (10-1-7 = 2).
		if (pageNo == cachedSize) {
			if (cachedSize == 0) {
				return itemCount > 0;
			} else {
				return itemCount - 1 - pageEnds.get(cachedSize - 1) > 0;
			}
		}

		//this is not access if run here means the calculate before if wrong
		throw new IllegalArgumentException("this is not access, if run here, means the calculate before is wrong. "
				+  "pageNo = " + pageNo + ", cached size = " + pageEnds.size());
	}

	/**
	 * Removes one page's children and puts them in the scrap recycler; the page must already be in
	 * pageEnds. Example: pageEnds [7, 15] and page 1 gives positions 8 to 15, length 8.
	 */
	@Override
	public void instantiatePage(int pageNo, boolean down) {
		int startPosition;
		
		if (pageNo > 0) {
			final int previousCount = pageEnds.get(pageNo - 1);
			startPosition = previousCount + 1;
		} else {
			startPosition = 0;
		}
		
		final int endPosition = pageEnds.get(pageNo);
		
		if (Logger.debugEnabled) Logger.logDebug("MultiExtendListPager", "recycleGap pageNo = " + pageNo + ", down = " + down + ", startPosition = " + startPosition + ", endPosition = " + endPosition);
		final int length = endPosition - startPosition + 1;
		
		// Moving down drops the page at the front of the children, so firstIndex moves forward by
		// the same count; otherwise the page at the end is dropped.
		if (down) {
			for (int i = 0; i < length; i ++) {
				final LayoutItem view = getChildAt(i);
				scrapRecycler.addScrap(view, view.gridInfo.index);
			}
			removeChildRange(0, length);
			firstIndex = firstIndex + length;
		} else {
			for (int i = 0; i < length; i ++) {
				final LayoutItem view = getChildAt(childCount - (length - i));
				scrapRecycler.addScrap(view, view.gridInfo.index);
			}
			removeChildRange(childCount - length, length);
		}
	}

	/**
	 * Takes a recycled view of the item's span index and lets the adapter bind it; the adapter
	 * must return that same view when one is offered.
	 */
	public LayoutItem obtainCell(int pageNo, int position) {
		final int gridType = ((FixedLayoutHelper) adapter).getSpanIndex(position);
		LayoutItem scrap = scrapRecycler.getScrap(gridType);
		LayoutItem layoutItem = ((FixedLayoutHelper) adapter).obtainView(position, scrap, this);
		if (scrap != null && scrap != layoutItem) {
			throw new UnsupportedOperationException("the convertGrid must be use.");
		}
		if (layoutItem.gridInfo == null) {
			layoutItem.gridInfo = new CellInfo();
		}
		CellInfo rowState = (CellInfo) layoutItem.gridInfo;
		// Stored so that instantiatePage can file the view under the same type when it is
		// recycled.
		rowState.index = gridType;
		return layoutItem;
	}

	@Override
	public void selectPage(final int pageNo, final boolean down) {
		final int baseLeft;
		final int baseTop;
		
		// Pages are stacked one screen apart: vertically when orientation is nonzero, otherwise
		// horizontally.
		if (orientation != 0) {
			baseLeft = left;
			baseTop = top + height * pageNo;
		} else {
			baseLeft = left + width * pageNo;
			baseTop = top;
		}
		
		int startPosition;
		
		if (pageNo > 0) {
			final int previousCount = pageEnds.get(pageNo - 1);
			startPosition = previousCount + 1;
		} else {
			startPosition = 0;
		}
		
		boolean equalSpan = true;

		// LayoutItem.pool is a static scratch list shared by all callers; it holds this page's
		// items and is cleared at both ends of the call.
		LayoutItem.pool.clear();
		
		// A page seen for the first time: measure items until one spans more than one column or a
		// full rows-by-columns page is filled.
		if (pageEnds.size() <= pageNo) {
			{
				int position = startPosition;
	
				int effectiveCount = rowCount * this.columnCount;
				
				// 第一步：先创建view，计算出每一个元素应该占用的列数
				for (int i = 0; i < effectiveCount; i ++, position ++) {
					final LayoutItem cellView = obtainCell(pageNo, position);
					((FixedLayoutHelper) adapter).onViewAttached(position, cellView, 0, 0);
					CellInfo info = (CellInfo) cellView.gridInfo;
					info.span = computeSpan(this.columnCount, cellView.getMeasuredWidth());
					LayoutItem.pool.add(cellView);
					if (info.span != 1) {
						equalSpan = false;
						break;
					}
				}

				int requestCount = this.columnCount;
				
				// 如果每一项都只占用一列，直接按顺序排列
				if (!equalSpan) {
					// Multi-span packing works on an even column count, e.g. 5 columns become 4,
					// so the already-measured wide items are measured again against it.
					if (this.columnCount % 2 != 0) {
						requestCount = this.columnCount / 2 * 2;
						// 列数为奇数时缩减为偶数列，占用多列的项需要按新的列数重新计算
						for (int i = 0; i < LayoutItem.pool.size(); i++) {
							final LayoutItem cellView = LayoutItem.pool.get(i);
							CellInfo info = (CellInfo) cellView.gridInfo;
							if (info.span > 1) {
								info.span = computeSpan(requestCount, cellView.getMeasuredWidth());
							}
						}
					}

					int startIndex = 0;
					int toupleSpan = 0;
					int i = 0;
					int lastRow = 0;
					// 每一步之后检查是否已排满所有行
					do {
						if (i >= LayoutItem.pool.size()) {
							final LayoutItem itemView = obtainCell(pageNo, startPosition + i);
							((FixedLayoutHelper) adapter).onViewAttached(startPosition + i, itemView, 0, 0);
							CellInfo info = (CellInfo) itemView.gridInfo;
							info.span = computeSpan(requestCount, itemView.getMeasuredWidth());
							LayoutItem.pool.add(itemView);
						}
						
						CellInfo curListener = (CellInfo) LayoutItem.pool.get(i).gridInfo;

						// 修正占用列数，能够被整除
						if (requestCount % curListener.span != 0) {
							int another = requestCount / curListener.span;
							int adjest = requestCount / another;
							curListener.span = adjest;
						}
						
						// 如果累加起来比requestCount值小，继续累加计算
						if (toupleSpan + curListener.span < requestCount) {
							curListener.column = toupleSpan;
							curListener.row = lastRow;
							
							toupleSpan += curListener.span;
							i ++;
							continue;
						}
						
						// 累加起来相等有两种可能：1 平均分布或者最后一项需要分裂来平均分布
						if (toupleSpan + curListener.span == requestCount) {
							// 第一种可能：如果刚好平均分配，比如三列 1 1 1 或者刚好两列分布 1 1
							if (requestCount % (i - startIndex + 1) == 0) {
								// 再测试一下是否每一项占用的情况相同
								boolean betterFill = true;
								// A row counts as full only when its items sum exactly to the row
								// and all have the same span.
								CellInfo startCellListener = (CellInfo) LayoutItem.pool.get(startIndex).gridInfo;
								for (int j = startIndex + 1; j <= i; j ++) {
									curListener = (CellInfo) LayoutItem.pool.get(j).gridInfo;

									if (curListener.span != startCellListener.span) {
										betterFill = false;
										break;
									}
								}
								
								if (betterFill) {
									// 该行排满，换到下一行
									curListener.column = toupleSpan;
									curListener.row = lastRow;
	
									startIndex = i + 1;
									toupleSpan = 0;
									lastRow ++;
									
									i ++;
									continue;
								}
							}
						}
						
						// 该行无法刚好排满：把该行中占用列数最小的一项加宽一列，然后从该行开头重新排

						int curPick = startIndex;
						// Otherwise widen the narrowest item in the row (the first one on ties)
						// and pack the row again. Example in 4 columns with spans 1, 2, 2: 1+2+2
						// overflows, item 0 becomes 2, then 2+2 fills the row and the third item
						// begins the next row.
						int minSpan = ((CellInfo) LayoutItem.pool.get(curPick).gridInfo).span;
						
						for (int j = startIndex; j <= i; j ++) {
							final int rcusspan = ((CellInfo) LayoutItem.pool.get(j).gridInfo).span;
							if (rcusspan < minSpan) {
								minSpan = rcusspan;
								curPick = j;
							}
						}

						((CellInfo) LayoutItem.pool.get(curPick).gridInfo).span ++;
						
						toupleSpan = 0;
						i = startIndex;
					} while (lastRow < rowCount);
					
					// 去掉排不下的项
					if (LayoutItem.pool.size() > startIndex) {
						// Items obtained past the last full row do not fit; removing them lets the
						// next page begin with them, since the end position comes from the pool
						// size.
						for (int j = LayoutItem.pool.size() - 1; j >= 0; j --) {
							if (j >= startIndex) {
								LayoutItem.pool.remove(j);
							}
						}
					}
				} else {
					for (int i = 0; i < LayoutItem.pool.size(); i ++) {
						CellInfo info = (CellInfo) LayoutItem.pool.get(i).gridInfo;
						info.row = i / this.columnCount;
						info.column = i % this.columnCount;
					}
				}
			}

			int endPosition = startPosition + LayoutItem.pool.size() - 1; 
			pageEnds.add(endPosition);

			// cellSpans is indexed by absolute position, so its entries line up only when pages
			// are added in order.
			for (int i = startPosition; i <= endPosition; i ++) {
				CellInfo listener = (CellInfo) LayoutItem.pool.get(i - startPosition).gridInfo;
				cellSpans.add(listener.span);
			}
		} else {
			// Cached page: re-obtain its items and restore their spans instead of measuring again.
			final int endPosition = pageEnds.get(pageNo);
			
			int position = startPosition;
			for (int i = 0; true; i ++, position ++) {
				if (position > endPosition) {
					break;
				}

				final LayoutItem cellView = obtainCell(pageNo, position);
				CellInfo info = (CellInfo) cellView.gridInfo;
				info.span = cellSpans.get(position);
				LayoutItem.pool.add(cellView);
				if (info.span != 1) {
					equalSpan = false;
				}
			}
			
			if (equalSpan) {
				for (int i = 0; i < LayoutItem.pool.size(); i ++) {
					CellInfo info = (CellInfo) LayoutItem.pool.get(i).gridInfo;
					info.row = i / this.columnCount;
					info.column = i % this.columnCount;
				}
			} else {
				int curRow = 0;
				int curColumn = 0;
				int columnCount = this.columnCount;
				if (this.columnCount % 2 != 0) {
					columnCount = this.columnCount / 2 * 2;
				}
				
				for (int i = 0; i < LayoutItem.pool.size(); i++) {
					CellInfo info = (CellInfo) LayoutItem.pool.get(i).gridInfo;
					info.row = curRow;
					info.column = curColumn;
					curColumn += info.span;
					// Rows built by packing sum exactly to the even column count, so wrapping here
					// rebuilds the same rows.
					if (curColumn >= columnCount) {
						curColumn = 0;
						curRow ++;
					}
				}
			}
		}
		
		// 排版完成，计算每个元素的位置和大小
		int columnCount = equalSpan ? this.columnCount : this.columnCount / 2 * 2;

		// Multi-span pages use the even column count, so their cells are wider than in
		// layoutChildren.
		final int gridWidth = (width - padding.left - padding.right - this.columnGap * (columnCount - 1) - (margin.left + margin.right) * columnCount) / columnCount;

		for (int i = 0; i < LayoutItem.pool.size(); i ++) {
			final LayoutItem cellView = LayoutItem.pool.get(i);
			final CellInfo info = (CellInfo) cellView.gridInfo;

			final int gridX = baseLeft + padding.left + (gridWidth + margin.left + margin.right) * info.column + this.columnGap * info.column + margin.left;
			final int gridY = baseTop + padding.top + (cellHeight + margin.top + margin.bottom) * info.row + this.rowGap * info.row + margin.top;

			// Shifts by one pixel for each earlier column or row that received a spare pixel.
			final int requestLeft = gridX + Math.min(info.column, spareWidth);
			final int requestTop = gridY + Math.min(info.row, spareHeight);
			// A span covers its cells plus the margins and gaps between them, plus spare pixels of
			// spanned columns. Example: gridWidth 91, gap 5, no margins, spareWidth 1, span 2 at
			// column 0 gives 182 + 5 + 1 = 188.
			final int requestRight = requestLeft + (width - (padding.left + padding.right) - columnCount * (margin.left + margin.right) - this.columnGap * (columnCount - 1))/columnCount * info.span + (margin.left + margin.right + this.columnGap) * (info.span - 1) + (Math.min(info.column + info.span, spareWidth) - Math.min(info.column, spareWidth));
			final int requestBottom = requestTop + cellHeight + (info.row < spareHeight ? 1 : 0);
			
			((FixedLayoutHelper) adapter).layoutChild(startPosition + i, cellView, requestLeft, requestTop, requestRight, requestBottom);
		}
		
		// A page added above or before the current ones becomes the first, so firstIndex moves
		// back to its start.
		if (!down) {
			firstIndex = startPosition;
		}
		
		// Moving down appends at the end, one item at a time; otherwise the whole page is inserted
		// at index 0.
		if (down) {
			for (int i = 0; i < LayoutItem.pool.size(); i ++) {
				insertChildRaw(LayoutItem.pool.get(i), childCount);
				attachChild(LayoutItem.pool.get(i));
			}
		} else {
			addChildren(LayoutItem.pool, 0);
		}

		LayoutItem.pool.clear();
	}

	/**
	 * Rounds the measured width up to whole cells, clamped to between 1 and the column count.
	 */
	public final int computeSpan(int equalColumnCount, int measuredWidth) {
		int textCellWidth = (width - padding.left - padding.right - this.columnGap * (equalColumnCount - 1) - (margin.left + margin.right) * equalColumnCount) / equalColumnCount;                                                                              

		measuredWidth += margin.left + margin.right + columnGap;

		// Adding one gap and margin pair to the width lets n cells be counted as n pitches.
		// Example: cell 91, gap 5, no margins: width 150 gives 155/96 with a remainder, so span 2;
		// width 91 gives exactly 1.
		int span = measuredWidth / (textCellWidth + margin.left + margin.right + columnGap);

		if (measuredWidth % (textCellWidth + margin.left + margin.right + columnGap) > 0) {
			span ++;
		}

		if (span > equalColumnCount) {
			span = equalColumnCount;
		} else if (span < 1) {
			span = 1;
		}

		return span;
	}

	@Override
	public LayoutHelper getAdapter() {
		return layoutHolder.delegate;
	}
}
