/*
 * Fills a NewEmojiTable from case-insensitive key/value pairs and returns false for unknown keys.
 * reset must create the table before putValue runs, and build returns it.
 */
package emoji.table;

import app.cache.loader.base.AbstractLoader;
import app.image.bitmap.StringSplitUtils;

import common.util.UiUtils;

public class NewEmojiTableParser extends AbstractLoader{
	public NewEmojiTable table;
	
	@Override
	public boolean putValue(String key, String value) {
		if(key.equalsIgnoreCase("NAME")) {
			// NAME, AUTHOR, PREVIEW, ID and DESCRIPTION go through setters on the table and count
			// as handled keys.
			table.setName(value);
		} else if(key.equalsIgnoreCase("VERSION")) {
			table.version = UiUtils.parseFloat(value);
		} else if(key.equalsIgnoreCase("AUTHOR")) {
			table.setAuthor(value);
		} else if(key.equalsIgnoreCase("PREVIEW")) {
			table.setPreview(value);
		} else if(key.equalsIgnoreCase("ID")) {
			table.setId(value);
		} else if(key.equalsIgnoreCase("DESCRIPTION")) {
			table.setDescription(value);
		} else if(key.equalsIgnoreCase("GROUP_TITLES")) {
			// The raw title text goes into the group_preview column and its split form into
			// groupTitles, both taken from the same value.
			table.groupPreview = value;
			table.groupTitles = StringSplitUtils.splitWithEscape(value, ',');
		} else if(key.equalsIgnoreCase("GROUPS")) {
			table.groupsText = value;
			table.groups = StringSplitUtils.splitWithEscape(value, ',');
		} else {
			return false;
		}
		return true;
	}

	@Override
	public Object build() {
		return table;
	}

	@Override
	public void reset() {
		table = new NewEmojiTable();
	}

}
