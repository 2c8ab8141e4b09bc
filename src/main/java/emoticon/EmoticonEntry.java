/*
 * Symbol entry stored in emoticon_table, with delCount 20 and maxCount 80 on its table annotation.
 */
package emoticon;

import app.cache.annotation.Table;
import app.symbol.SymbolTable;

@Table(name = "emoticon_table", delCount = 20, maxCount = 80)
public class EmoticonEntry extends SymbolTable.SymbolData {
	public EmoticonEntry() {
		super();
	}
	
	public EmoticonEntry(String name, int id){
		super(name,id);
	}
}
