/*
 * Builds the data for a skin preview. loadSkin picks one of two layout files by lineMode and reads
 * the default item list. It builds nine-patch drawables for both theme folders, then turns each
 * item's percentage rect into pixels for the given screen size. resolveItems must run after
 * loadSkin; it resets each text item's line style and text mode for a line mode and returns the
 * same items map. skinType decides which theme folder image items point to and which line style
 * divider entries get.
 */
package app.skin.loader;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.dict.ImeUtils;
import app.drawable.TintableDrawable;
import app.image.bitmap.BitmapUtils;
import app.model.NinePatchNode;
import app.skin.model2.SkinImageSpec;
import app.skin.model2.SkinLayoutItem;
import app.ui.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 皮肤预览的加载管理类
 * 
 */
public class SkinPreviewLoader {
	public Context context;
	public int screenHeight;
	public int screenWidth;

	/**
	 * 0 points image items and divider styles at the default theme and 1 at androidL; set it
	 * before loadSkin, which reads it when building image sources.
	 */
	public int skinType = 0;
	public SkinLayoutLoader config;

	/**
	 * Pixel-positioned items built by loadSkin, one per non-empty key of the source list;
	 * resolveItems updates these objects in place and returns this map.
	 */
	public HashMap<String, SkinLayoutItem> items; 
	/**
	 * Same map as defaultItems after loadSkin; resolveItems reads each key's text pair from here.
	 */
	public HashMap<String, SkinLayoutItem> sourceItems; 
	public HashMap<String, SkinLayoutItem> defaultItems; 
	public HashMap<String, SkinLayoutItem> androidLItems;

	/**
	 * Keyed by full asset path, so an image used by several items is built only once.
	 */
	public HashMap<String, Drawable> defaultDrawables;
	public HashMap<String, Drawable> androidLDrawables;

	public SkinPreviewLoader(Context context, int screenWidth, int screenHeight) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * lineMode 0 or 1 picks the layout file; any other value leaves config as it was.
	 */
	public void loadSkin(int lineMode) {
		if (lineMode == 0) {
			config = new SkinLayoutLoader(context, "custom/skin/preview/py_9.ini");
		} else if (lineMode == 1) {
			config = new SkinLayoutLoader(context, "custom/skin/preview/py_26.ini");
		}

		items = new HashMap<String, SkinLayoutItem>();
		defaultItems = config.loadSkinItems("custom/skin/preview/default.ini");
		androidLItems = config.loadSkinItems("custom/skin/preview/androidL.ini");

		defaultDrawables = new HashMap<String, Drawable>();
		androidLDrawables = new HashMap<String, Drawable>();
		// Builds a nine-patch drawable for every image item of the default list, under the default
		// theme folder.
		for (java.util.Map.Entry<String, SkinLayoutItem> entry : defaultItems
				.entrySet()) {
			String key = entry.getKey();
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			SkinLayoutItem item = entry.getValue();
			if (item == null) {
				continue;
			}
			SkinImageSpec imageSpec = item.imageSpec;
			if (imageSpec != null && !TextUtils.isEmpty(imageSpec.src)) {
				String uri = "custom/skin/theme/default/res/" + item.imageSpec.src;
				String[] xPos = imageSpec.xDivs;
				String[] yPos = imageSpec.yDivs;

				if (defaultDrawables.get(uri) == null) {
					NinePatchNode node = new NinePatchNode();
					// Stretch bounds come only from a div list with exactly two entries: x fills
					// left and right, y fills top and bottom, and with neither the node gets no
					// stretch rect.
					if (xPos != null && xPos.length == 2) {
						int left = ImeUtils.parseInt(xPos[0]);
						int right = ImeUtils.parseInt(xPos[1]);
						if (node.stretchRect == null) {
							node.stretchRect = new Rect();
						}
						Rect rect = node.stretchRect;
						rect.left = left;
						rect.right = right;
					}
					if (yPos != null && yPos.length == 2) {
						int top = ImeUtils.parseInt(yPos[0]);
						int bottom = ImeUtils.parseInt(yPos[1]);
						if (node.stretchRect == null) {
							node.stretchRect = new Rect();
						}
						Rect rect = node.stretchRect;
						rect.top = top;
						rect.bottom = bottom;
					}
					// preview assets are laid out for a 720px wide screen
					node.scaleOnce(720.0F / UiUtils.getScreenWidth(context));
					TintableDrawable drawable = node.buildDrawable(context,
							BitmapUtils.loadBitmap(context, uri, true, true));
					defaultDrawables.put(uri, drawable);
				}
			}
		}

		// Same build for the androidL folder, still driven by the default list's image sources.
		for (java.util.Map.Entry<String, SkinLayoutItem> entry : defaultItems
				.entrySet()) {
			String key = entry.getKey();
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			SkinLayoutItem item = entry.getValue();
			if (item == null) {
				continue;
			}
			SkinImageSpec imageSpec = item.imageSpec;
			if (imageSpec != null && !TextUtils.isEmpty(imageSpec.src)) {
				String uri = "custom/skin/theme/androidL/res/" + item.imageSpec.src;
				String[] xPos = imageSpec.xDivs;
				String[] yPos = imageSpec.yDivs;
				
				if (androidLDrawables.get(uri) == null) {
					NinePatchNode node = new NinePatchNode();
					if (xPos != null && xPos.length == 2) {
						int left = ImeUtils.parseInt(xPos[0]);
						int right = ImeUtils.parseInt(xPos[1]);
						if (node.stretchRect == null) {
							node.stretchRect = new Rect();
						}
						Rect rect = node.stretchRect;
						rect.left = left;
						rect.right = right;
					}
					if (yPos != null && yPos.length == 2) {
						int top = ImeUtils.parseInt(yPos[0]);
						int bottom = ImeUtils.parseInt(yPos[1]);
						if (node.stretchRect == null) {
							node.stretchRect = new Rect();
						}
						Rect rect = node.stretchRect;
						rect.top = top;
						rect.bottom = bottom;
					}
					node.scaleOnce(720.0F / UiUtils.getScreenWidth(context));
					TintableDrawable drawable = node.buildDrawable(context,
							BitmapUtils.loadBitmap(context, uri, true, true));
					androidLDrawables.put(uri, drawable);
				}
			}
		}

		sourceItems = defaultItems;
		
				
		for (java.util.Map.Entry<String, SkinLayoutItem> entry : sourceItems
				.entrySet()) { //遍历部件数据
			String key = entry.getKey();
			if (TextUtils.isEmpty(key)) {
				continue;
			}

			SkinLayoutItem sourceItem = entry.getValue();
			SkinLayoutItem item = new SkinLayoutItem();
			// Entries 0 and 2 scale by screenWidth, 1 and 3 by screenHeight; a rect[0] percent of
			// 25 on a 1080-wide screen gives 270.
			int[] colors = new int[4];
			colors[0] = (int)(screenWidth * parsePercent(sourceItem.rect[0]));
			colors[1] = (int)(screenHeight * parsePercent(sourceItem.rect[1]));
			colors[2] = (int)(screenWidth * parsePercent(sourceItem.rect[2]));
			colors[3] = (int)(screenHeight * parsePercent(sourceItem.rect[3]));
			item.colors = colors;

			// Takes the first text when the item's text mode is 1 and the second otherwise, the
			// same choice resolveItems makes from its linemode.
			if (sourceItem.text != null && sourceItem.text.length >= 2) {
				if (sourceItem.textSpec.mode == 1) {
					item.lineStyle = sourceItem.text[0];
				} else {
					item.lineStyle = sourceItem.text[1];
				}
			}
			// Items without text are image items; their copy points at the theme folder chosen by
			// skinType, and a skinType other than 0 or 1 leaves src null.
			if (sourceItem.text == null) {
				SkinImageSpec imageSpec = new SkinImageSpec();
				imageSpec.xDivs = sourceItem.imageSpec.xDivs;
				imageSpec.yDivs = sourceItem.imageSpec.yDivs;
				String name = sourceItem.imageSpec.src;
				String src = null;
				if (skinType == 0) {
					src = "custom/skin/theme/default/res/" + name;
				} else if (skinType == 1) {
					src = "custom/skin/theme/androidL/res/" + name;
				}

				imageSpec.src = src;

				item.imageSpec = imageSpec;

			} else {
				// The textSpec object is shared with the source item, so gravity here and mode in
				// resolveItems also change sourceItems.
				item.textSpec = sourceItem.textSpec;
				item.textSpec.gravity = sourceItem.textSpec.gravity;
			}

			items.put(key, item);
		} //end for
	}

	/**
	 * Only items with a non-empty lineStyle are touched, which are the text items that had at
	 * least two texts in loadSkin.
	 */
	public HashMap<String, SkinLayoutItem> resolveItems(int linemode) {

		for (java.util.Map.Entry<String, SkinLayoutItem> entry : items
				.entrySet()) {
			String key = entry.getKey();
			SkinLayoutItem item = items.get(key);

			if (TextUtils.isEmpty(key) || item == null
					|| TextUtils.isEmpty(item.lineStyle)) {
				continue;
			}

			item.textSpec.mode = linemode;
			String[] text = sourceItems.get(key).text; // 取源数据

			if (text == null || text.length < 2) {
				continue;
			}

			// Divider entries ignore linemode: skinType 0 gives LINE and every other type
			// LINE_HIDE, while other items take text[0] for linemode 1 and text[1] otherwise.
			if ("LINE_HIDE".equals(text[0]) || "LINE_HIDE".equals(text[1])
					|| "LINE".equals(text[0]) || "LINE".equals(text[1])) {
				if (skinType == 0) {
					item.lineStyle = "LINE";
				} else {
					item.lineStyle = "LINE_HIDE";
				}
			} else {
				if (linemode == 1) {
					item.lineStyle = text[0];
				} else {
					item.lineStyle = text[1];
				}
			}

			// Puts the same object back under an existing key, which changes no map structure and
			// so does not break the running iteration.
			items.put(key, item);
		} //end for

		return items;
	}

	/**
	 * Returns the first piece ImeUtils.splitEscaped yields for '%' as a fraction, so a piece of 50
	 * gives 0.5; no piece or an unparsable one gives 0.
	 */
	public final float parsePercent(String str) {
		String[] params = ImeUtils.splitEscaped(str, '%');
		if (params.length < 1) {
			return 0;
		}

		float value = 0;
		try {
			value = Float.parseFloat(params[0]);
		} catch (NumberFormatException e) {
			return 0;
		}

		return value / 100;
	}

	public final void releaseDrawables(Map<String, Drawable> drawables) {
		if (drawables == null || drawables.size() <= 0) {
			return;
		}

		for (Map.Entry<String, Drawable> entry : drawables.entrySet()) {
			Drawable drawable = entry.getValue();
		}

	}

}
