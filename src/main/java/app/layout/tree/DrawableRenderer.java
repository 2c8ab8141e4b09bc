/*
 * Builds the BaseDrawable for one state from the inherited value. In zoom mode, set by a non-null
 * zoomRect and showMode 2, it produces a GroupStyle holding a cropped, zoomed BitmapNode made from
 * the referenced BitmapStyle. Otherwise it produces a GroupStyle that points to the named map
 * item, or a plain ColorStyle.
 */
package app.layout.tree;

import android.graphics.Rect;
import android.graphics.RectF;

import app.model.BaseDrawable;
import app.model.BitmapNode;
import app.model.BitmapStyle;
import app.model.ColorStyle;
import app.model.DrawableItem;
import app.model.GroupStyle;
import app.style.ItemFactory;

import java.util.HashMap;

public class DrawableRenderer extends ItemFactory {

	public RectF zoomRect = null;

	public int showMode = -1;

	@Override
	public BaseDrawable createItem(int stateId, HashMap<String, DrawableItem> mapItems) {
		BaseDrawable drawableItem;
		if (zoomRect != null && showMode == 2) {
			// Zoom mode returns null when there is no value, no map or no name.
			if (value == null || mapItems == null || value.name == null)
				return null;
			GroupStyle gi = new GroupStyle();
			gi.stateId = stateId;
			DrawableItem refStyle = mapItems.get(value.name);
			// A reference that is not a BitmapStyle leaves the group without a child.
			if (refStyle instanceof BitmapStyle) {
				BitmapStyle refStyle2 = (BitmapStyle) refStyle;
				String fileName = refStyle2.fileName;
				Rect ref_r = refStyle2.cropRect;
				BitmapNode bitmapNode = new BitmapNode();
				bitmapNode.widthFlags = 5;
				bitmapNode.cropRect = ref_r;
				bitmapNode.fileName = fileName;
				if (zoomRect != null) {
					Rect r2 = new Rect();
					// Float edges are truncated to int pixels.
					r2.left = (int) zoomRect.left;
					r2.top = (int) zoomRect.top;
					r2.right = (int) zoomRect.right;
					r2.bottom = (int) zoomRect.bottom;
					bitmapNode.zoomRect = r2;
				}
				gi.child = bitmapNode;
			}
			drawableItem = gi;
		} else {
			drawableItem = null;
			if (value != null)
				if (value.name != null && mapItems != null) {
					GroupStyle gi = new GroupStyle();
					drawableItem = gi;
					drawableItem.stateId = stateId;
					gi.child = mapItems.get(value.name);
				} else {
					int color = value.color;
					// 0x3fc263 marks an unset color
					if (color != 0x3fc263) {
						drawableItem = new ColorStyle(color);
						drawableItem.stateId = stateId;
					}
				}
		}
		return drawableItem;
	}
}
