/*
 * Fills a SymbolTable from key/value pairs whose keys NAME, CONTENT, MODE and CODE are matched
 * case-insensitively. reset must run before the first putValue, because it creates the table that
 * putValue writes into. build returns that same table.
 */
package app.symbol;

import app.cache.loader.base.AbstractLoader;
import app.image.bitmap.StringSplitUtils;

import java.util.ArrayList;

/**
 * 符号解析器
 */
public class SymbolTableParser extends AbstractLoader {

    public SymbolTable table;

    /**
     * Returns false only for keys other than the four handled.
     */
    @Override
    public boolean putValue(String name, String key) {
        boolean result = true;
        if (name.equalsIgnoreCase("NAME")) {
            table.name = key;
        } else if (name.equalsIgnoreCase("CONTENT")) {
            ArrayList<String> contents = new ArrayList<>();
            // Each piece produced by StringSplitUtils.splitWithEscape becomes one SymbolData, so
            // "x,y" gives two entries. A repeated CONTENT key replaces the earlier list rather
            // than appending to it.
            String[] values = StringSplitUtils.splitWithEscape(key, ',');
            for (String s : values) {
                contents.add(s);
            }

            if (table.entries == null) {
                table.entries = new ArrayList<>();
            } else {
                table.entries.clear();
            }

            if (contents.size() != 0) {
                for (String content : contents) {
                    SymbolTable.SymbolData data = new SymbolTable.SymbolData(content);
                    table.entries.add(data);
                }
            }
        } else if (name.equalsIgnoreCase("MODE")) {
            int value = 0;
            if (key != null) {
                try {
                    // Byte.decode accepts decimal, 0x or # hex, and leading-zero octal. Text
                    // outside -128 to 127 or malformed text throws NumberFormatException and
                    // yields 0, as does a null value.
                    value = Byte.decode(key).byteValue();
                } catch (NumberFormatException ex) {
                    value = 0;
                }
            }

            table.mode = (byte)value;
        } else if (name.equalsIgnoreCase("CODE")) {
            table.setCode(key);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public Object build() {
        return table;
    }

    @Override
    public void reset() {
        table = new SymbolTable();
    }

}
