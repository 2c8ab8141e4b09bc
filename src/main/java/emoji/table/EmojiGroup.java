/*
 * Named group of expressions, holding a title and its items.
 */
package emoji.table;

import java.util.List;

public class EmojiGroup {
	public String name;
	public List<CommonExpression> items;
}
