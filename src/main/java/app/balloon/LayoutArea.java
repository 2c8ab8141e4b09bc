/*
 * Groups up to two keyboard panels and forwards scale, alpha and position lookups to them.
 * initBounds validates and stores the area's size, and the generic child add and remove methods
 * throw, so content is reached only through the two panel fields.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;

import app.report.util.ReportUtils;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import app.dict.scale.LayoutMetrics;

// keyboard composite: contains one or two KeyboardPanel grids
public class LayoutArea extends ContainerView {
	public KeyboardPanel primaryGrid;
	public KeyboardPanel secondaryGrid;
	public Rect areaRect;
	public int areaWidth;
	public int areaHeight;
	public int gravity;
	public boolean expanded;
	public int layoutMode;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	public LayoutMetrics layoutMetrics;

	public LayoutArea(Context context) {
		super(context);
	}

	@Override
	public void initBounds(int l, int t, int r, int b) {
		// Zero width or height is accepted; only inverted edges throw.
		if (r < l || b < t) {
			throw new IllegalArgumentException(ReportUtils.appendIntStringInt(
					ReportUtils.buildStringWithNumbers("initBound error :\t", l, ", ", t, ", "), r, ", ", b));
		}
		// EMPTY_RECT is a shared constant, so a private rect replaces it before the edges are
		// written into it.
		if (this.bounds == LayoutItem.EMPTY_RECT) {
			this.bounds = new Rect();
		}
		final Rect bounds = this.bounds;
		bounds.left = l;
		bounds.top = t;
		bounds.right = r;
		bounds.bottom = b;
		// For 0, 0, 1080, 600 the stored size is 1080 by 600.
		areaWidth = r - l;
		areaHeight = b - t;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	@Deprecated
	public void addChildAt(LayoutItem grid, int position) {
		throw new UnsupportedOperationException("addGrid(Grid,int) is not supported in LayoutArea");
	}

	@Override
	@Deprecated
	public void addChild(LayoutItem grid) {
		throw new UnsupportedOperationException("addGrid(Grid) is not supported in LayoutArea");
	}

	@Override
	@Deprecated
	public void detachRange(int startIndex, int endIndex) {
		throw new UnsupportedOperationException("removeGrids(int, int) is not supported in LayoutArea");
	}

	@Override
	@Deprecated
	public void detachAllChildren() {
		throw new UnsupportedOperationException("removeAllGrids() is not supported in LayoutArea");
	}

	@Override
	public void setScale(float scale) {
		if (primaryGrid != null) {
			primaryGrid.setScale(scale);
		}
		if (secondaryGrid != null) {
			secondaryGrid.setScale(scale);
		}
	}

	@Override
	public LayoutItem findByPosition(int position) {
		LayoutItem grid;
		if (primaryGrid != null && (grid = primaryGrid.findByPosition(position)) != null) {
			return grid;
		}
		if (secondaryGrid != null && (grid = secondaryGrid.findByPosition(position)) != null) {
			return grid;
		}
		return null;
	}

	@Override
	public void scale(float xr, float yr) {
		// The superclass scales first; the factors are then kept for later reads.
		super.scale(xr, yr);
		scaleX = xr;
		scaleY = yr;
	}
	
	@Override
    public void setAlpha(int alpha) {
        if(primaryGrid != null) {
        	primaryGrid.setAlpha(alpha);
        }
        if(secondaryGrid != null) {
        	secondaryGrid.setAlpha(alpha);
        }
    }
}
