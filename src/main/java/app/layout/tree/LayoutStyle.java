/*
 * Holds the parsed style of one layout node and applies it to a container view. applyTo resolves
 * theme sizes and runs layout. For grid containers it also installs the scaled prefix and suffix
 * drawables as start and end shadows. It then copies gravity and the size arrays, and turns
 * hitBounds, margins and paddings into the view's padding, margin and inset, offset by theme sizes
 * looked up through the reference fields. It finishes by setting the overlay drawables and
 * building each child layout in order, while reset drops the cached images of all five drawables.
 */
package app.layout.tree;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.drawable.TintableDrawable;
import app.balloon.BalloonView;
import app.style.ThemeDataManager;
import app.userdata.remote.ThemeSource;

import java.util.ArrayList;

public class LayoutStyle extends BaseRenderer {
	public app.model.BaseDrawable primaryStyle;
	public app.model.BaseDrawable secondaryStyle;
	public app.model.BaseDrawable focusStyle;
	public int spacingX;
	public int spacingY;
	/**
	 * Applied as the target's padding in applyTo, horizontal edges scaled by scaleFactor and
	 * vertical edges by factorX.
	 */
	public Rect hitBounds;
	public int gravity;
	public int[] widths;
	public int[] heights;
	/**
	 * Base for the target's inset, scaled like hitBounds, then shifted by the theme sizes found
	 * for topRef and bottomRef.
	 */
	public Rect paddings;
	/**
	 * Base for the target's margin, scaled like hitBounds, then shifted by the theme sizes found
	 * for leftRef and rightRef.
	 */
	public Rect margins;

	public Rect clipBounds;
	/**
	 * Style references passed to getThemeSize in applyTo; they start at -1 and only take effect
	 * when a theme source is given.
	 */
	public int leftRef = -1;
	public int rightRef = -1;
	public int topRef = -1;
	public int bottomRef = -1;
	// decoration
	public app.model.BaseDrawable prefixDrawable;
	public app.model.BaseDrawable suffixDrawable;

	public String[] labels;

	/**
	 * Child layouts built and added to the target in list order at the end of applyTo.
	 */
	public ArrayList<OverlayLayout> children;

	/**
	 * Scales the prefix and suffix drawables and hands them to the grid as start and end shadows;
	 * a side whose drawable scales to null is left untouched.
	 */
	public final void drawDecorations(widget.grid.AdapterGrid<?> container,
			float factorX, float factorY, float scale, boolean refresh) {

		Drawable prefix = createScaledImage(prefixDrawable, factorX, factorY,
				scale, refresh);
		if (prefix != null) {
			// The shadow extent follows the grid's axis: intrinsic width when orientation is 0,
			// intrinsic height otherwise.
			container.setStartShadow(
					prefix,
					container.orientation == 0 ? prefix.getIntrinsicWidth()
							: prefix.getIntrinsicHeight());
		}

		Drawable suffix = createScaledImage(suffixDrawable, factorX, factorY,
				scale, refresh);
		if (suffix != null) {
			container.setEndShadow(
					suffix,
					container.orientation == 0 ? suffix.getIntrinsicWidth()
							: suffix.getIntrinsicHeight());
		}
	}

	/**
	 * A non-null source must be a ThemeDataManager; with a null source every theme lookup is
	 * skipped and only the scaled rects count. Horizontal edges scale by scaleFactor and vertical
	 * ones by factorX throughout.
	 */
	public void applyTo(android.content.Context context,
			widget.grid.ContainerView target, float scaleFactor,
			float factorX, float factorY, float widthFactor,
			float heightFactor, boolean enabled, ThemeSource source) {

		int[] compareWidths = null;
		int[] rightTextStyle = null;
		// Two theme sizes feed layout, one keyed by styleId and one by styleAttr, both looked up
		// with defaultStyleRes.
		if (source != null) {
			int styleAttr = defaultStyleAttr;
			int defaultRes = defaultStyleRes;
			int styleRef = styleId;
			compareWidths = ((ThemeDataManager) source).getThemeSize(styleAttr, defaultRes, styleRef, enabled);
		}
		if (source != null) {
			int styleAttr = defaultStyleAttr;
			int defaultRes = defaultStyleRes;
			int styleRef = this.styleAttr;
			rightTextStyle = ((ThemeDataManager) source).getThemeSize(styleAttr, defaultRes, styleRef, enabled);
		}

		layout(target, scaleFactor, factorX, widthFactor, heightFactor,
				compareWidths, rightTextStyle);
		if (target instanceof widget.grid.AdapterGrid) {
			drawDecorations((widget.grid.AdapterGrid<?>) target, factorY, widthFactor, heightFactor, enabled);
		}

		target.index = gravity;
		target.position = defaultStyleRes;
		target.spans = widths;
		target.sizes = heights;
		if (this.hitBounds != null) {
			target.setPadding((int) (hitBounds.left * scaleFactor),
					(int) (hitBounds.top * factorX),
					(int) (hitBounds.right * scaleFactor),
					(int) (hitBounds.bottom * factorX));
		}

		int[] outerWidths = null;
		int[] dte = null;
		// Margin offsets: leftRef's pair adjusts left and right, rightRef's pair adjusts top and
		// bottom, and -1 is passed in place of defaultStyleRes.
		if (source != null) {
			int styleAttr = defaultStyleAttr;
			int defaultRes = -1;
			int styleRef = leftRef;
			outerWidths = ((ThemeDataManager) source).getThemeSize(styleAttr,
					defaultRes, styleRef, enabled);
		}
		if (source != null) {
			int styleAttr = defaultStyleAttr;
			int defaultRes = -1;
			int styleRef = rightRef;
			dte = ((ThemeDataManager) source).getThemeSize(styleAttr, defaultRes, styleRef,
					enabled);
		}

		int edgeLeft = 0;
		int edgeTop = 0;
		int edgeRight = 0;
		int edgeBottom = 0;
		android.graphics.Rect rc = null;
		if (margins != null) {
			edgeLeft = (int) (margins.left * scaleFactor);
			edgeTop = (int) (margins.top * factorX);
			edgeRight = (int) (margins.right * scaleFactor);
			edgeBottom = (int) (margins.bottom * factorX);
		}
		// The first entry is added and the second subtracted; margins.left 10 at scaleFactor 1.5
		// gives 15, and a pair of {4, 2} makes it 19 while right drops by 2.
		if (outerWidths != null) {
			edgeLeft += outerWidths[0];
			edgeRight -= outerWidths[1];
		}
		if (dte != null) {
			edgeTop += dte[0];
			edgeBottom -= dte[1];
		}

		// the shared empty rect must not be modified, so allocate one when needed
		rc = target.margin;
		// When every edge is zero the shared rect is kept and set to zeros, which leaves it
		// unchanged.
		if (rc == widget.grid.LayoutItem.EMPTY_RECT
				&& (edgeLeft != 0 || edgeTop != 0 || edgeRight != 0 || edgeBottom != 0)) {
			rc = new Rect();
		}
		int oldLeft = rc.left;
		int oldTop = rc.top;
		int oldRight = rc.right;
		int oldBottom = rc.bottom;

		rc.set(edgeLeft, edgeTop, edgeRight, edgeBottom);
		target.margin = rc;
		// baseMargin is captured only the first time, so it keeps the margin of the first
		// application even if later calls change it.
		if (target.baseMargin == widget.grid.LayoutItem.EMPTY_RECT) {
			target.baseMargin = new Rect();
			target.baseMargin.set(rc);
		}
		// Relayout is requested only when an edge changed, so reapplying the same style triggers
		// no extra layout pass.
		if (oldLeft != edgeLeft || oldTop != edgeTop || oldRight != edgeRight
				|| oldBottom != edgeBottom) {
			target.requestLayout();
		}

		// Inset offsets: topRef's pair adjusts left and right, bottomRef's pair top and bottom;
		// dte is reused and is still null here when source is null.
		int[] edges = null;
		if (source != null) {
			int styleAttr = defaultStyleAttr;
			int defaultRes = -1;
			int styleRef = this.topRef;
			edges = ((ThemeDataManager) source).getThemeSize(styleAttr, defaultRes, styleRef,
					enabled);
		}
		if (source != null) {
			int styleAttr = defaultStyleAttr;
			int defaultRes = -1;
			int styleRef = this.bottomRef;
			dte = ((ThemeDataManager) source).getThemeSize(styleAttr, defaultRes,
					styleRef, enabled);
		}

		edgeLeft = 0;
		edgeTop = 0;
		edgeRight = 0;
		edgeBottom = 0;
		if (paddings != null) {
			edgeLeft = (int) (paddings.left * scaleFactor);
			edgeTop = (int) (paddings.top * factorX);
			edgeRight = (int) (paddings.right * scaleFactor);
			edgeBottom = (int) (paddings.bottom * factorX);
		}
		if (edges != null) {
			edgeLeft += edges[0];
			edgeRight -= edges[1];
		}
		if (dte != null) {
			edgeTop += dte[0];
			edgeBottom -= dte[1];
		}

		// Same shared-rect handling and first-time snapshot as the margin, now for inset and
		// baseInset.
		rc = target.inset;
		if (rc == widget.grid.LayoutItem.EMPTY_RECT
				&& (edgeLeft != 0 || edgeTop != 0 || edgeRight != 0 || edgeBottom != 0)) {
			rc = new Rect();
		}
		oldLeft = rc.left;
		oldTop = rc.top;
		oldRight = rc.right;
		oldBottom = rc.bottom;

		rc.set(edgeLeft, edgeTop, edgeRight, edgeBottom);
		target.inset = rc;
		if (target.baseInset == widget.grid.LayoutItem.EMPTY_RECT) {
			target.baseInset = new Rect();
			target.baseInset.set(rc);
		}
		if (oldLeft != edgeLeft || oldTop != edgeTop || oldRight != edgeRight
				|| oldBottom != edgeBottom) {
			target.requestLayout();
		}

		final TintableDrawable rendered = createScaledImage(
				secondaryStyle, factorY, widthFactor, heightFactor, enabled);
		// Only a TextDrawable made from secondaryStyle is kept, as the target's scaleHelper; any
		// other kind is dropped.
		if (rendered != null && rendered instanceof app.drawable.TextDrawable) {
			target.scaleHelper = (app.drawable.TextDrawable) rendered;
		}

		final TintableDrawable drawable = createScaledImage(
				primaryStyle, factorY, widthFactor, heightFactor, enabled);
		// A null result leaves any existing overlay in place.
		if (drawable != null) {
			target.overlay = drawable;
		}

		// processing children.
		if (children != null) {
			for (int index = 0; index < children.size(); ++index) {
				final OverlayLayout child = children.get(index);
				BalloonView childView = child.buildLayout(context,
						scaleFactor, factorX, factorY, widthFactor, heightFactor,
						enabled, source);
				target.addChild(childView);
			}
		}
	}

	/**
	 * Clears the parent state, then the cache of each non-null drawable so cached images are not
	 * reused after a reset.
	 */
	@Override
	public void reset() {
		super.reset();
		if (primaryStyle != null) {
			primaryStyle.clearCache();
		}
		if (secondaryStyle != null) {
			secondaryStyle.clearCache();
		}
		if (focusStyle != null) {
			focusStyle.clearCache();
		}
		if (prefixDrawable != null) {
			prefixDrawable.clearCache();
		}
		if (suffixDrawable != null) {
			suffixDrawable.clearCache();
		}
	}

	public void setEnabled(boolean enabled) {
	}
}
