/*
 * Builds a map from element name to SkinLayoutItem by joining two INI files: the skin file at
 * skinPath, whose sections give each element's STYLE, RECT and TEXT, and the layout file named by
 * the caller, whose sections hold the styles. Each skin section looks up its STYLE section and
 * becomes a text item when it has a TEXT key, otherwise an image item. A single bad section or
 * missing style makes the whole load return null. After a full pass both parsed files are dropped,
 * so each successful call parses the skin file again.
 */
package app.skin.loader;

import android.content.Context;
import android.text.TextUtils;

import app.dict.ImeUtils;
import app.ini.IniLoader;
import app.skin.model2.SkinImageSpec;
import app.skin.model2.SkinLayoutItem;
import app.skin.model2.SkinTextSpec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SkinLayoutLoader {
	/**
	 * Parsed skin file; created on demand and set to null after a successful load, but left in
	 * place when the load returns null early.
	 */
	public IniLoader		dataCache;
	public Context			context;
	public String			skinPath;

	public SkinLayoutLoader(Context context, String skinPath) {
		this.context = context;
		this.skinPath = skinPath;
	}

	/**
	 * load skin items 每项皮肤元素为其图片和文字相关参数的集合
	 */
	public HashMap<String, SkinLayoutItem> loadSkinItems(String layoutName) {

		if (null == dataCache) {
			dataCache = new IniLoader(context, skinPath, true);
		}

		if (null == dataCache || dataCache.failed || null == dataCache.sections || dataCache.sections.isEmpty()) {
			return null;
		}

		HashMap<String, HashMap<String, String>> sections = dataCache.sections;
		IniLoader layout = new IniLoader(context, layoutName, true);

		if (layout.failed || null == layout.sections || layout.sections.isEmpty()) {
			return null;
		}

		HashMap<String, HashMap<String, String>> layoutSections = layout.sections;
		HashMap<String, SkinLayoutItem> skinItems = new HashMap<String, SkinLayoutItem>();

		Iterator<Map.Entry<String, HashMap<String, String>>> iterator = sections.entrySet().iterator();

		while (iterator.hasNext()) {

			Map.Entry<String, HashMap<String, String>> entry = iterator.next();
			String key = entry.getKey();
			HashMap<String, String> resource = entry.getValue();

			// An empty name or section aborts the whole load and discards the items already built.
			if (TextUtils.isEmpty(key) || null == resource || resource.isEmpty()) {
				return null;
			}

			String style = resource.get("STYLE");
			HashMap<String, String> styleData = layoutSections.get(style);

			if (null == styleData || styleData.isEmpty()) {
				return null;
			}

			SkinTextSpec skinTextSpec = null;
			SkinImageSpec skinImageSpec = null;

			if (resource.get("TEXT") != null) {

				skinTextSpec = new SkinTextSpec();
				skinTextSpec.textColor = styleData.get("TEXT_COLOR");
				skinTextSpec.fontName = styleData.get("FONT_NAME");

				try {
					// A missing or non-numeric TEXT_SIZE throws here and drops the text spec, but
					// the item is still kept. autoSize is true unless SIZE_NEED_CHANGE is exactly
					// "false".
					skinTextSpec.textSize = Integer.parseInt(styleData.get("TEXT_SIZE"));
					skinTextSpec.autoSize = !"false".equals(styleData.get("SIZE_NEED_CHANGE"));
				} catch (NumberFormatException e) {
					skinTextSpec = null;
				}

			} else {

				skinImageSpec = new SkinImageSpec();
				skinImageSpec.src = styleData.get("SRC");
				String xDivStyle = styleData.get("X_DIVS");
				String yDivStyle = styleData.get("Y_DIVS");
				skinImageSpec.xDivs = parsePair(xDivStyle);
				skinImageSpec.yDivs = parsePair(yDivStyle);
			}

			SkinLayoutItem skinItem = new SkinLayoutItem();

			if (skinImageSpec != null) {
				skinItem.imageSpec = skinImageSpec;
			}
			if (skinTextSpec != null) {
				skinItem.textSpec = skinTextSpec;
			}

			// 图片资源位置
			String[] bounds = ImeUtils.splitEscaped(resource.get("RECT"), ',');
			// Only the first four parts are kept, e.g. "0,0,40,30,9" gives [0, 0, 40, 30]; fewer
			// than four leaves rect null.
			if (bounds.length < 4) {
				bounds = null;
			} else {
				bounds = new String[] { bounds[0], bounds[1], bounds[2], bounds[3] };
			}

			skinItem.rect = bounds;

			// 文字内容，含转义时解码
			String[] textValue = ImeUtils.splitEscaped(resource.get("TEXT"), ',');
			if (textValue.length < 2) {
				textValue = null;
			} else {
				String[] newTextValue = new String[2];
				if (textValue[0].contains("\\u")) {
					newTextValue[0] = ImeUtils.unescapeUnicode(textValue[0]);
				} else {
					newTextValue[0] = textValue[0];
				}
				if (textValue[1].contains("\\u")) {
					newTextValue[1] = ImeUtils.unescapeUnicode(textValue[1]);
				} else {
					newTextValue[1] = textValue[1];
				}
				textValue = newTextValue;
			}
			skinItem.text = textValue;

			skinItems.put(key, skinItem);
		}

		if (dataCache != null) {
			if (dataCache.sections != null) {
				dataCache.sections.clear();
				dataCache.sections = null;
			}
			dataCache = null;
		}

		if (layout.sections != null) {
			layout.sections.clear();
			layout.sections = null;
		}

		return skinItems;
	}

	/**
	 * Returns the first two comma-split values, e.g. "12,30,5" gives [12, 30], or null when there
	 * are fewer than two.
	 */
	public final String[] parsePair(String element) {
		String[] values = ImeUtils.splitEscaped(element, ',');
		if (values.length < 2) {
			return null;
		}
		return new String[] { values[0], values[1] };
	}
}
