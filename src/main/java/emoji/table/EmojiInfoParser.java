/*
 * Fills an EmojiInfo from case-insensitive key/value pairs and returns false for unknown keys.
 * reset must create the object before putValue is called, and build returns it.
 */
package emoji.table;

import app.cache.loader.base.AbstractLoader;
import app.image.bitmap.StringSplitUtils;

import common.util.UiUtils;

public class EmojiInfoParser extends AbstractLoader {
	public EmojiInfo info;

	@Override
	public boolean putValue(String key, String value) {
		if (key.equalsIgnoreCase("NAME")) {
			info.name = value;
		} else if (key.equalsIgnoreCase("VERSION")) {
			info.version = UiUtils.parseFloat(value);
		} else if (key.equalsIgnoreCase("AUTHOR")) {
			info.author = value;
		} else if (key.equalsIgnoreCase("PREVIEW")) {
			info.preview = value;
		} else if (key.equalsIgnoreCase("ID")) {
			info.emojiId = value;
		} else if (key.equalsIgnoreCase("DESCRIPTION")) {
			info.description = value;
		} else if (key.equalsIgnoreCase("CONTENT")) {
			// CONTENT is a comma list, split with escape handling into the content directories.
			info.contentDirs = StringSplitUtils.splitWithEscape(value, ',');
		} else if (key.equalsIgnoreCase("BASE")) {
			// BASE sets the directory that getBaseContentDir returns.
			info.baseContentDir = value;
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
		info = new EmojiInfo();
	}
}
