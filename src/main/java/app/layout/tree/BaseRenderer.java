/*
 * Resolves, caches and positions a themed drawable for one layout item. drawStyle first asks the
 * CandidateRequestService for a drawable keyed by theme id, state, keyboard mode and layer. On a
 * miss it merges the item with the theme's matching style and builds the drawable, falling back to
 * the non-main-keyboard mode when needed. It then stores the result in the item's per-mode cache
 * and reports it back to the service. apply and createScaledImage ask the style for a drawable and
 * scale it onto a LayoutItem, and layout maps the stored bounds into grid coordinates.
 */
package app.layout.tree;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.ImageView;

import app.log.Logger;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.ThemeSource;
import app.model.BaseDrawable;
import app.style.ThemeDataManager;
import app.drawable.MultiStateDrawable;
import app.drawable.ScalableBitmapDrawable;
import app.drawable.TintableDrawable;
import widget.grid.LayoutItem;

public abstract class BaseRenderer {

	public static final String TAG = "c";

	/**
	 * Drawable description that draw, apply and reset act on.
	 */
	public BaseDrawable style;

	/**
	 * Unscaled rectangle of the item; while it is null, layout does nothing.
	 */
	public Rect bounds;

	/**
	 * Passed as defaults to the theme lookup in drawStyle and to findDrawable in
	 * createScaledImage.
	 */
	public int defaultStyleRes, defaultStyleAttr;
	/**
	 * Both start at -1; styleAttr is the attribute ViewRenderer passes to getThemeSize.
	 */
	public int styleId = -1, styleAttr = -1;
	
	/**
	 * Null and unbounded items get null without querying the service; otherwise the lookup is
	 * keyed by themeId, the item's stateId, the mode and the item's layer.
	 */
	public final TintableDrawable findImage(int themeId, BaseDrawable outItem, CandidateRequestService stylesheet, boolean mainKeyboard) {
		if (outItem == null || outItem.isUnbounded())
			return null;
		return stylesheet.requestCandidates(themeId, outItem.stateId, mainKeyboard, outItem.layer);
	}

	public void drawStyle(Context context, BaseDrawable outItem, CandidateRequestService stylesheet, boolean mainKeyboard, ThemeSource skin, boolean isNormal,
			boolean useScaledImage, float scale) {
		if (outItem == null || outItem.isUnbounded())
			return;

		int stateId = outItem.stateId;
		int variant = outItem.variant;
		if (stateId == 201) {
			Logger.logDebug(TAG, "test");
		}
		BaseDrawable innerItem;
		// With no skin there is no theme style, so themeId stays -1 and innerItem stays null.
		Pair<BaseDrawable, Integer> themeStyle = (skin == null) ? null : ((ThemeDataManager) skin).findThemeItemOrDefault(stateId, defaultStyleAttr, defaultStyleRes, variant, mainKeyboard);
		Logger.logDebug(TAG, "style id: " + stateId + " theme style: " + themeStyle);

		int themeId;
		if (themeStyle != null) {
			innerItem = themeStyle.first;
			themeId = themeStyle.second;
		} else {
			innerItem = null;
			themeId = -1;
		}

		TintableDrawable bitmapItem = findImage(themeId, outItem, stylesheet, mainKeyboard);
		// Cache miss: the drawable is built from the item merged with the theme style.
		if (bitmapItem == null) {
			// The layer is set before merging, so the later notify reports the layer taken from
			// stylesheet.getKind().
			outItem.setLayer(stylesheet.getKind());
			// try load first
			BaseDrawable inner = innerItem;
			if (inner != null) {
				inner = outItem.mergeWith(inner);
			} else {
				inner = outItem;
			}
			bitmapItem = inner.createDrawable(context, stylesheet, mainKeyboard, useScaledImage, scale);

			// When a main-keyboard build fails, the non-main entry is tried. If that is also
			// missing, the theme item is merged on layer 1 and the drawable is built with
			// mainKeyboard false. The result, even if null, is reported under the non-main key.
			if (bitmapItem == null && mainKeyboard) {
				bitmapItem = findImage(themeId, inner, stylesheet, false);
				if (bitmapItem == null) {
					if (innerItem != null && !innerItem.isUnbounded()) {
						innerItem.setLayer(1);
						inner = inner.mergeWith(innerItem);
					}
					bitmapItem = inner.createDrawable(context, stylesheet, false, useScaledImage, scale);
				}
				stylesheet.notifyCandidates(bitmapItem, themeId, inner.stateId, false, inner.layer);
			}

			// For the normal state, scalable and multi-state drawables are centered inside instead
			// of stretched.
			if (bitmapItem != null && isNormal
					&& (((bitmapItem instanceof ScalableBitmapDrawable || (bitmapItem instanceof MultiStateDrawable)))))
				bitmapItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		// Caches are created on first use and keyed by themeId, which is -1 when no theme matched;
		// the main and non-main modes keep separate caches.
		if (bitmapItem != null) {
			if (mainKeyboard) {
				if (outItem.primaryCache == null)
					outItem.primaryCache = new SparseArray<TintableDrawable>();
				outItem.primaryCache.put(themeId, bitmapItem);
			} else {
				if (outItem.secondaryCache == null)
					outItem.secondaryCache = new SparseArray<TintableDrawable>();
				outItem.secondaryCache.put(themeId, bitmapItem);
			}
			stylesheet.notifyCandidates(bitmapItem, themeId, outItem.stateId, mainKeyboard, outItem.layer);
		}
	}

	public void apply(LayoutItem grid, float scale, float widthRatio, float heightRatio, boolean mainKeyboard) {
		TintableDrawable newDrawable;
		
		newDrawable = createScaledImage(style, scale, widthRatio, heightRatio, mainKeyboard);
		// The same instance is not reassigned, which avoids an extra invalidateBounds.
		if (newDrawable != null && grid.background != newDrawable) {
			grid.background = newDrawable;
			grid.invalidateBounds();
		}
	}

	public TintableDrawable createScaledImage(BaseDrawable outItem, float scale, float widthRatio, float heightRatio, boolean mainKeyboard) {
		if (outItem == null || outItem.isUnbounded()) {
			return null;
		}

		TintableDrawable drawable = outItem.findDrawable(defaultStyleAttr, defaultStyleRes, mainKeyboard);
		if (drawable == null)
			return null;
		// The scale is the mean of the two ratios times scale: ratios 1.2 and 0.8 with scale 1.5
		// give (2.0 / 2) * 1.5 = 1.5.
		drawable.setScale((widthRatio + heightRatio) / 2 * scale);
		return drawable;
	}

	public void reset() {
		if (style != null)
			style.clearCache();
	}

	public void draw(Context context, CandidateRequestService stylesheet, boolean mainKeyboard, ThemeSource skin) {
		drawStyle(context, style, stylesheet, mainKeyboard, skin, false, false, 1f);
	}

	public void layout(LayoutItem grid, float widthRatio, float heightRatio, float avgScale, float smallestScale, int[] rectLR, int[] rectTB) {
		if (grid == null) {
			// Checked before bounds, so a null grid fails even when bounds is null.
			throw new NullPointerException("grid is null");
		}
		Rect sr = bounds;
		if (sr == null)
			return;

		final float top = sr.top * heightRatio;
		final float bottom = sr.bottom * heightRatio;
		final float left = sr.left * widthRatio;
		final float right = sr.right * widthRatio;

		// Casts truncate toward zero. Example: left 10 and right 110 with widthRatio 1.5 give 15
		// and 165; rectLR {2, -2} turns these into 17 and 163.
		int l, t, r, b;
		l = (int) left;
		r = (int) right;
		t = (int) top;
		b = (int) bottom;

		if (rectLR != null) {
			l += rectLR[0];
			r += rectLR[1];
		}
		if (rectTB != null) {
			t += rectTB[0];
			b += rectTB[1];
		}
		
		// initBounds gets the offset values before any scaling.
		grid.initBounds(l, t, r, b);
		
		// Horizontal edges use avgScale and vertical edges use smallestScale; with avgScale 2, the
		// 17 and 163 above become 34 and 326.
		l = (int) (l * avgScale);
		r = (int) (r * avgScale);
		t = (int) (t * smallestScale);
		b = (int) (b * smallestScale);

		grid.setBounds(l, t, r, b);
	}
	
	public BaseDrawable getStyle() {
		return style;
	}
	
	public boolean isBoundsNull() {
		return bounds == null;
	}
}
