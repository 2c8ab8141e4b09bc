/*
 * Fills one EmojiInfo.EmojiItem from name/value pairs using the case-insensitive keys DIR, NAME,
 * SUPPORT and SUPPORT_VERSION_MIN. Other keys return false, reset starts a new item, and build
 * returns the current one.
 */
package emoji.table;

import app.cache.loader.base.AbstractLoader;
import lib.common.io.config.util.UiUtils;

public class ItemInfoParser extends AbstractLoader {

	public EmojiInfo.EmojiItem item;
	
	@Override
	public boolean putValue(String name,String value){
		if (name.equalsIgnoreCase("DIR")){
			item.dir = value;
			return true;
		}else if (name.equalsIgnoreCase("NAME")){
			item.name = value;
			return true;
		}else if (name.equalsIgnoreCase("SUPPORT")){
			item.support = value;
			return true;
		}else if (name.equalsIgnoreCase("SUPPORT_VERSION_MIN")){
			// The version text is turned into an int by UiUtils.parseVersion.
			item.version = UiUtils.parseVersion(value);
			return true;
		}
		return false;
	}
	
	@Override
	public Object build(){
		return item;
	}
	
	@Override
	public void reset(){
		item = new EmojiInfo.EmojiItem();
	}
}
