/*
 * Builds a CommonExpression from key/value pairs. reset creates a fresh object, each putValue call
 * maps one case-insensitive key onto it and returns false for keys it does not know, and build
 * hands the object back. reset must run before the first putValue, since expression starts null.
 */
package emoji.table;

import android.text.TextUtils;

import app.cache.loader.base.TemplateLoader;
import config.loader.ConfigManager;

import common.util.UiUtils;

public class CommonExpressionParser extends TemplateLoader {
	public CommonExpression expression;
	
	@Override
	public boolean putValue(String key, String value) {
		if(key.equalsIgnoreCase("TITLE")) {
			expression.setUnicode(value);
		} else if(key.equalsIgnoreCase("SRC")) {
			expression.src = value;
		} else if(key.equalsIgnoreCase("text") || key.equalsIgnoreCase("MAPPING")) {
			expression.text = value;
		} else if(key.equalsIgnoreCase("code")) {
			// A comma list such as 1F600,FE0F is read as hex code points and joined into one
			// string of two code points. A part that fails to parse adds code point 0.
			if(value.contains(",")) {
				StringBuilder sb = new StringBuilder();
				String[] codes = TextUtils.split(value, ",");
				if(codes != null) {
					for (String code : codes) {
						int codeValue = 0;
						if(code != null) {
							try {
								codeValue = Integer.valueOf(code, 16);
							} catch(NumberFormatException e) {
							}
						}
						sb.append(String.valueOf(Character.toChars(codeValue)));
					}
				}
				expression.unicode = sb.toString();
			} else {
				int codeValue = 0;
				try {
					codeValue = Integer.valueOf(value, 16);
				} catch(NumberFormatException e) {
					
				}
				// A value above the Unicode range makes Character.toChars throw.
				String emoji = String.valueOf(Character.toChars(codeValue));
				expression.unicode = emoji;
			}
		} else if(key.equalsIgnoreCase("softbank")) {
			if(!TextUtils.isEmpty(value)) {
				int code = UiUtils.parseInt(value);
				// The cast keeps only the low 16 bits, so the result is always a single char.
				String emoji = String.valueOf((char)code);
				expression.sbcode = emoji;
			} else {
				expression.sbcode = null;
			}
		} else if(key.equalsIgnoreCase("PREVIEW_IMAGE")) {
			expression.setText(value);
		} else if(key.equalsIgnoreCase("IMAGE")) {
			if(source != null) {
				// type 3 resolves an image path from its id
				Object image = source.resolveValue(3, value, null);
				if(image != null) {
					expression.src = (String) image;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public Object build() {
		return expression;
	}

	@Override
	public void reset() {
		expression = new CommonExpression();
	}
}
