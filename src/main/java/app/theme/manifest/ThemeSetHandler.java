/*
 * Builds a ThemeVariants collection from a THEME_SET value. The value is split on commas, and each
 * name is resolved through processor 26, the entry handler registered by ThemeStore. Names that do
 * not resolve are skipped, and reset must create the collection first.
 */
package app.theme.manifest;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.style.ThemeVariant;
import app.style.ThemeVariants;
import config.loader.ConfigManager;

public class ThemeSetHandler extends TemplateLoader {

	public ThemeVariants manifest;

	@Override
	public Object build() {
		return manifest;
	}

	@Override
	public void reset() {
		manifest = new ThemeVariants();
	}

	@Override
	public boolean putValue(String key, String value) {
		if(key.equalsIgnoreCase("THEME_SET")) {
			String[] keys = ImeUtils.splitEscaped(value, ',');
			ThemeVariant variant;
			int i;
			// A null split result leaves the manifest empty instead of failing.
			if(keys != null) {
				for(i=0;i<keys.length;i++) {
					// 26 is the processor id of the theme entries
					variant = (ThemeVariant)source.resolveValue(26, keys[i], null);
					if(variant != null) {
						manifest.addVariant(variant);
					}
				}
			}
		}
		return true;
	}

	
}
