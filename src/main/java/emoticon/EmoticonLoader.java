/*
 * Loads emoticon tables from the asset symbol/emoticon.ini. Its Emoticon section lists table
 * names, and each section named there is parsed into one SymbolTable by a single reused parser.
 */
package emoticon;

import android.content.Context;

import app.userdata.remote.ValueHolder;
import app.ini.IniLoader;
import app.symbol.SymbolTable;
import app.symbol.SymbolTableParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmoticonLoader implements ValueHolder, EmoticonProvider {

	public Context context;

	public EmoticonLoader(Context context) {
		this.context = context;
	}

	@Override
	public void reset() {
	}

	@Override
	public Object get() {
		return this;
	}

	public ArrayList<SymbolTable> loadEmoticons() {
		IniLoader loader = new IniLoader(context, "symbol/emoticon.ini", true);
		// A failed load, missing data or an empty Emoticon section all return null.
		if (loader.failed)
			return null;
		HashMap<String, HashMap<String, String>> iniData = loader.sections;
		if (iniData == null || iniData.isEmpty())
			return null;

		HashMap<String, String> table = iniData.get("Emoticon");
		if (table == null || table.isEmpty())
			return null;

		// The parser is reset before every applyEntries so that each section starts from a clean
		// state.
		SymbolTableParser parser = new SymbolTableParser();
		parser.reset();
		parser.applyEntries(table);
		SymbolTable info = parser.table;
		if (info == null) {
			return null;
		}

		List<SymbolTable.SymbolData> defines = info.entries;
		if (defines == null || defines.isEmpty())
			return null;

		ArrayList<SymbolTable> emoticons = new ArrayList<SymbolTable>();
		String tableName;
		for (SymbolTable.SymbolData def : defines) {
			tableName = def.getName();
			table = iniData.get(tableName);
			// Names without a section are skipped, so the list can be shorter than the index, or
			// even empty but not null.
			if (table == null || table.isEmpty()) {
				continue;
			}
			parser.reset();
			parser.applyEntries(table);
			emoticons.add(parser.table);
		}

		return emoticons;
	}
}
