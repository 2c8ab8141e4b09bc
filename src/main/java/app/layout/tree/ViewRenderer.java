/*
 * Builds an InteractiveItem for one key. It applies the scaled background, then derives the text
 * style from toolbar merged with the theme's matching entry and scales its text size. It also
 * takes touch sizes from the theme when the theme has them.
 */
package app.layout.tree;

import android.content.Context;
import android.util.Pair;

import app.userdata.remote.ThemeSource;
import app.model.BaseDrawable;
import app.model.TextStyleState;
import app.style.ThemeDataManager;
import widget.grid.InteractiveItem;

public class ViewRenderer extends BaseRenderer {

	public BaseDrawable toolbar;

	public InteractiveItem createView(Context context, float originScaleX, float originScaleY, float scale, float widthRatio,
			float heightRatio, boolean mainKeyboard, ThemeSource skin) {
		InteractiveItem grid = new InteractiveItem(context);

		apply(grid, scale, widthRatio, heightRatio, mainKeyboard);

		BaseDrawable toolbarStyle = toolbar;
		TextStyleState newTextStyle = null;
		// The theme lookup uses -1 as the attribute; the merged style is used only when the theme
		// returns a style.
		if (toolbarStyle != null && skin != null) {
			Pair<BaseDrawable, Integer> themeStyle = ((ThemeDataManager) skin).findThemeItemOrDefault(toolbarStyle.stateId, -1, defaultStyleRes, toolbarStyle.variant,
					mainKeyboard);
			BaseDrawable style = themeStyle == null ? null : themeStyle.first;
			if (style != null)
				newTextStyle = (TextStyleState) toolbar.mergeWith(style);
		}

		// Both paths end with copy(), and textSize is scaled on that result; textSize 20 with
		// scale 1.5 gives 30.
		if (newTextStyle == null) {
			newTextStyle = ((TextStyleState) toolbar).copy();
		} else {
			newTextStyle = newTextStyle.copy();
		}

		newTextStyle.textSize *= scale;

		grid.textStyle = newTextStyle;

		BaseDrawable touchStyle = style;
		// When the skin is null or the lookup returns null, the InteractiveItem keeps its own
		// touchPoints.
		int[] touchPoints = skin == null ? null : ((ThemeDataManager) skin).getThemeSize(-1, defaultStyleRes, styleAttr, mainKeyboard);
		if (touchPoints != null)
			grid.touchPoints = touchPoints;
		return grid;
	}

	/**
	 * Sets toolbar, not the inherited style; the cast throws ClassCastException for anything that
	 * is not a TextStyleState.
	 */
	public void setStyle(BaseDrawable outItem) {
		toolbar = (TextStyleState) outItem;
	}
}
