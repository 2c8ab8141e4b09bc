/*
 * Holds a linked style and resolves it against the current theme into a style drawable.
 */
package app.layout.tree;

import android.util.Pair;

import app.style.ThemeDataManager;
import app.userdata.remote.ThemeSource;

public class StyleLink extends BaseRenderer {
	public app.model.BaseDrawable linkedStyle;

	/**
	 * Returns null unless the link is a StyleDrawable and a source is given. Otherwise it merges
	 * the link with the theme item found for its stateId and variant, and falls back to the link
	 * itself when no StyleDrawable results.
	 */
	public app.model.StyleDrawable resolveLinked(ThemeSource source) {
		if (linkedStyle == null
				|| !(linkedStyle instanceof app.model.StyleDrawable)
				|| source == null) {
			return null;
		}

		app.model.BaseDrawable target = null;
		final Pair<?, ?> pair = ((ThemeDataManager) source).findThemeItemOrDefault(
				linkedStyle.stateId, -1, defaultStyleRes, linkedStyle.variant,
				false);
		if (pair != null)
			target = (app.model.BaseDrawable) pair.first;
		target = target != null ? linkedStyle.mergeWith(target) : null;
		return target != null && target instanceof app.model.StyleDrawable ? (app.model.StyleDrawable) target
				: (app.model.StyleDrawable) linkedStyle;
	}
}
