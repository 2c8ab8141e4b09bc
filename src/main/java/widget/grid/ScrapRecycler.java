/*
 * Keeps recycled LayoutItems in one list per span index, for reuse on later pages of the same
 * type. setGridTypeCount must be called before the first add or get.
 */
package widget.grid;

import java.util.ArrayList;

public class ScrapRecycler {
	public ArrayList<LayoutItem>[] scrapViews;
	public int gridTypeCount;
	
	/**
	 * Lists act as stacks: the most recently added view is returned first, or null if none is
	 * left.
	 */
	public LayoutItem getScrap(int spanIndex) {
		if (spanIndex >= gridTypeCount) {
			throw new IllegalArgumentException("Can't get a scrap width type > gridTypeCount.");
		}
		
		int scrapsCount = scrapViews[spanIndex].size();
		if (scrapsCount > 0) {
			return scrapViews[spanIndex].remove(scrapsCount - 1);
		} else {
			return null;
		}
	}

	public void clear2() {
		if (scrapViews != null) {
			for (int i = 0; i < scrapViews.length; i ++) {
				scrapViews[i].clear();
			}
		}
	}

	public void addScrap(LayoutItem itemView, int gridType) {
		if (gridType >= gridTypeCount) {
			throw new IllegalArgumentException("Can't add a scrap width type > gridTypeCount.");
		}
		
		scrapViews[gridType].add(itemView);
	}

	@SuppressWarnings("unchecked")
	public void setGridTypeCount(int gridTypeCount) {
		if (gridTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a gridTypeCount < 1");
		}
		// The array is rebuilt only to grow; otherwise the existing lists are emptied and kept.
		if (scrapViews == null || gridTypeCount > scrapViews.length) {
			scrapViews = new ArrayList[gridTypeCount];
			for (int i = 0; i < gridTypeCount; i ++) {
				scrapViews[i] = new ArrayList<LayoutItem>();
			}
		} else {
			clear2();
		}
		this.gridTypeCount = gridTypeCount;
	}
}
