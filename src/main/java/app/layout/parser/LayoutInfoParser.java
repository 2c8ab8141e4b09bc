/*
 * Fills the LayoutSet read from the layout info section. Plain keys set the label, hint, scale and
 * resolutions. LayoutType_Num pulls each layout type parsed by category 8 into a SparseArray keyed
 * by its id. Unknown keys return false, the only path here that does.
 */
package app.layout.parser;

import android.util.SparseArray;

import app.cache.loader.base.TemplateLoader;
import app.image.bitmap.StringSplitUtils;
import app.layout.tree.ItemInfo;
import app.layout.tree.LayoutSet;
import app.report.util.ReportUtils;
import app.util.UiUtils;

public class LayoutInfoParser extends TemplateLoader {
	public LayoutSet info;

	@Override
	public boolean putValue(String key, String value) {
		if (key.equalsIgnoreCase("Author")) {
			info.setLabel(value);
		} else if (key.equalsIgnoreCase("Default_Res")) {
			info.defaultRes = value;
		} else if (key.equalsIgnoreCase("Platform")) {
			info.setHint(value);
		} else if (key.equalsIgnoreCase("Version")) {
			info.setScale(UiUtils.parseVersion(value));
		} else if (key.equalsIgnoreCase("Resolution")) {
			info.resolutions = StringSplitUtils.splitWithEscape(value, ',');
		} else if (key.equalsIgnoreCase("LayoutType_Num")) {
			if (this.source != null) {
				// A count of 3 resolves Layout_Type1 to Layout_Type3, and a count of 0 adds
				// nothing. When several types are enabled, the last one in this order becomes
				// defaultId, and types sharing an id overwrite each other.
				int count = Integer.valueOf(value);
				for (int i = 1; i < count + 1; i++) {
					ItemInfo type = (ItemInfo) this.source.resolveValue(8, ReportUtils.concatInt("Layout_Type", i), null);
					if (type == null)
						continue;
					if (info.itemsById == null)
						info.itemsById = new SparseArray<>();
					info.itemsById.put(type.count, type);
					if (type.enabled)
						info.defaultId = type.count;
				}
			}
		} else {
			return false;
		}

		return true;
	}

	@Override
	public Object build() {
		return info;
	}

	@Override
	public void reset() {
		info = new LayoutSet();
	}
}
