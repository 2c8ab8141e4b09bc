/*
 * Symbol entry stored in custom_emoticon_table, with the table annotation's delCount set to 20 and
 * maxCount to 80.
 */
package emoticon;

import app.cache.annotation.Table;
import app.symbol.SymbolTable;

@Table(name = "custom_emoticon_table", delCount = 20, maxCount = 80)
public class CustomEmoticonEntry extends SymbolTable.SymbolData {
	public CustomEmoticonEntry() {
		super();
	}

	public CustomEmoticonEntry(String name, int id) {
		super(name, id);
	}
}
