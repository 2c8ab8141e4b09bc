/*
 * Renderer that draws an extra image layer, imageData, on top of the base style, and can turn any
 * style into a drawable scaled by a single factor.
 */
package app.layout.tree;

import android.content.Context;
import android.graphics.Rect;

import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.ThemeSource;
import app.model.BaseDrawable;
import app.model.TextStyle;
import app.drawable.TintableDrawable;

public class ImageRenderer extends BaseRenderer {

	public TextStyle imageData;

	public int paddingLeft, paddingTop;

	public int paddingRight, paddingBottom;

	public void setBounds(Rect bounds) {
	}

	public TintableDrawable createImage(BaseDrawable outItem, float scale) {
		if (outItem == null || outItem.isUnbounded()) {
			return null;
		}

		// Looks the drawable up with -1 attribute and resource and the non-main mode, instead of
		// the renderer's defaults.
		TintableDrawable drawable = outItem.findDrawable(-1, -1, false);
		if (drawable == null)
			return null;
		drawable.setScale(scale);
		return drawable;
	}

	public void drawWithState(Context context, CandidateRequestService stylesheet, boolean isNormal, ThemeSource skin,
			boolean useScaledImage, float scale) {
		// The base style is drawn first with default scaling, then imageData. The caller's
		// isNormal goes into the mainKeyboard position of both calls, while the image pass fixes
		// drawStyle's isNormal to true.
		draw(context, stylesheet, isNormal, skin);
		drawStyle(context, imageData, stylesheet, isNormal, skin, true, useScaledImage, scale);
	}

}
