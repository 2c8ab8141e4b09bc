/*
 * Builds an ExpressionGroup from key/value pairs, turning the CHILDREN id list into
 * CommonExpression objects through the loader's source. reset must run before putValue, and build
 * returns the group.
 */
package emoji.table;

import java.util.ArrayList;

import app.cache.loader.base.TemplateLoader;
import app.image.bitmap.StringSplitUtils;
import config.loader.ConfigManager;

import common.util.UiUtils;

public class ExpressionGroupParser extends TemplateLoader {
	public ExpressionGroup group;
	
	@Override
	public boolean putValue(String key, String value) {
		// type is parsed as an integer, while size counts as a handled key but stores nothing.
		if(key.equalsIgnoreCase("type")) {
			group.type = UiUtils.parseInt(value);
		} else if(key.equalsIgnoreCase("size")) {
		} else if(key.equalsIgnoreCase("CHILDREN")) {
			// Without a source no children are added, yet the key still counts as handled. Ids
			// that resolve to null are skipped, and the list is created on the first resolved
			// child.
			if(source != null) {
				String[] childrenIds = StringSplitUtils.splitWithEscape(value, ',');
				if(childrenIds != null && childrenIds.length > 0) {
					for (String id : childrenIds) {
						// type 2 resolves an expression from its id
						CommonExpression exp = (CommonExpression) source.resolveValue(2, id, null);
						if(exp != null) {
							if(group.children == null) {
								group.children = new ArrayList<>();
							}
							group.children.add(exp);
						}
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public Object build() {
		return group;
	}

	@Override
	public void reset() {
		group = new ExpressionGroup();
	}
}
