/*
 * Loads symbol tables from an INI asset chosen by orientation. The Symbol section is parsed first.
 * The names of its CONTENT entries then select child sections, and each child section is parsed
 * with the same SymbolTableParser into its own table. The loader also serves as a ValueHolder
 * whose get returns the loader itself.
 */
package app.symbol;

import android.content.Context;

import app.ini.IniLoader;
import app.userdata.remote.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SymbolLoader implements ValueHolder, SymbolSource
{
    public Context context;

    public SymbolLoader(Context context)
    {
        this.context = context;
    }

    /**
     * Returns null if the file fails to load or has no sections. It also returns null if the
     * Symbol section is missing or empty, or if that section yields no entries. The list that is
     * returned may still be empty when no child section matches.
     */
    public ArrayList<SymbolTable> loadSymbols(boolean land)
    {
        ArrayList<SymbolTable> tables = null;
        String fileName = land ? "symbol/symbol_land.ini" : "symbol/symbol.ini";
        IniLoader loader = new IniLoader(context, fileName, true);
        if (!loader.failed) {
            HashMap<String, HashMap<String, String>> sections = loader.sections;
            if (sections != null && !sections.isEmpty()) {
                // 父symbol
                HashMap<String, String> section = sections.get("Symbol");
                if (section != null && !section.isEmpty()) {
                    SymbolTableParser parser = new SymbolTableParser();
                    parser.reset();
                    parser.applyEntries(section);
                    SymbolTable baseTable = parser.table;
                    if (baseTable == null) {
                        return null;
                    }
                    List<SymbolTable.SymbolData> entries = baseTable.entries;
                    // 子symbol
                    if (entries != null && !entries.isEmpty()) {
                        tables = new ArrayList<SymbolTable>();
                        for (SymbolTable.SymbolData data : entries) {
                            // Entries built from CONTENT keep their original text in symbol, so
                            // getName looks up the child section by that exact text.
                            section = sections.get(data.getName());
                            if (section != null && !section.isEmpty()) {
                                // reset gives the parser a fresh table, so baseTable and its
                                // entries list, which the loop is iterating, are never touched.
                                // Without it, a CONTENT key in a child section would clear that
                                // list mid-iteration.
                                parser.reset();
                                parser.applyEntries(section);
                                // Missing or empty child sections are skipped, so the list can be
                                // shorter than entries while keeping their order.
                                tables.add(parser.table);
                            }
                        }
                    }
                }
            }
        }

        return tables;
    }

    @Override
    public Object get()
    {
        return this;
    }

    @Override
    public void reset() {
    }
}
