/*
 * Builds one StyleLink per entry: reset creates it, putValue fills it from name/value pairs, and
 * build returns it, so reset must run before putValue. Fore_Style resolves the style numbered by
 * value under id 5, and ID sets defaultStyleRes.
 */
package app.layout.parser;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.StyleLink;
import app.model.BaseDrawable;
import app.report.util.ReportUtils;

/**
 * 按键前景样式的解析器
 */
public class KeyForeParser extends TemplateLoader {

	public StyleLink layout;

	@Override
	public boolean putValue(String elementName, String value) {
		boolean isPut = true;
		if (elementName.equalsIgnoreCase("Fore_Style")) {
			String key = ReportUtils.concatPair("Style", value);
			BaseDrawable leftRef = (BaseDrawable) source.resolveValue(5, key, null);
			if (leftRef != null)
			{
				// Only reached when the lookup found a style; value must then parse as an integer
				// or NumberFormatException is thrown.
				leftRef.stateId = Integer.valueOf(value);
				layout.linkedStyle = leftRef;
			}
		} else if (elementName.equalsIgnoreCase("ID")) {
			layout.defaultStyleRes = ImeUtils.parseInt(value);
		}
		return isPut;
	}

	@Override
	public Object build() {
		return layout;
	}

	@Override
	public void reset() {
		layout = new StyleLink();
	}
}
