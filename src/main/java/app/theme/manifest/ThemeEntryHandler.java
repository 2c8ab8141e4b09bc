/*
 * Fills one ThemeVariant from key and value pairs. ID, Version, Default and Path are matched
 * case-insensitively, and any other key is ignored but still accepted. reset must run before
 * putValue because entry starts null.
 */
package app.theme.manifest;

import app.cache.loader.base.AbstractLoader;
import app.dict.ImeUtils;
import app.style.ThemeVariant;
import app.util.UiUtils;

public class ThemeEntryHandler extends AbstractLoader {

	public ThemeVariant entry;

	@Override
	public boolean putValue(String key, String value) {
		if(key.equalsIgnoreCase("ID")) {
			entry.key = value;
		}
		else if(key.equalsIgnoreCase("Version")) {
			float version = UiUtils.parseFloat(value);
			entry.setScale(version);
		}
		else if(key.equalsIgnoreCase("Default")) {
			int val = ImeUtils.parseInt(value);
			// Only the exact value 1 enables the entry. For example, "1" gives active true, while
			// "2" or "0" gives false.
			entry.active = (val == 1);
		}
		else if(key.equalsIgnoreCase("Path")) {
			entry.path = value;
		}
		return true;
	}

	@Override
	public Object build() {
		return entry;
	}

	@Override
	public void reset() {
		entry = new ThemeVariant();
	}

	
	
}
