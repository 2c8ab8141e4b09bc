/*
 * Loads the built-in emoticon tables from the repository's data source and appends one table of
 * user-defined entries taken from the helper. The combined list is passed to dispatchMenuData. The
 * user table always comes last, with mode 10 and a name taken from string resources.
 */
package app.dict.model;

import app.symbol.SymbolTable;
import app.userdata.remote.LoadResultCallback;
import emoticon.CustomEmoticonEntry;
import emoticon.EmoticonLoader;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载符号表，并追加用户自定义符号表
 **/
public class UserSymbolTask implements Runnable {
    public final boolean fromCache;
    public final LoadResultCallback callback;
    public final MenuDataLoader repository;

    public UserSymbolTask(MenuDataLoader repository, boolean fromCache, LoadResultCallback callback) {
        this.repository = repository;
        this.fromCache = fromCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<SymbolTable> symbols = ((EmoticonLoader) repository.dataSource.get()).loadEmoticons();
        List<CustomEmoticonEntry> data = repository.helper.listRecords();
        SymbolTable table = new SymbolTable();
        table.mode = 10;
        table.name = repository.context.getString(R.string.emoticon_user_define);
        // A null record list gives an empty table, so the user-defined table is still added.
        if (data == null) {
            table.entries = new ArrayList<>();
        } else {
            // The raw-List cast lets the custom entries serve as SymbolData elements; a cast
            // creates no new list.
            table.entries = (List<SymbolTable.SymbolData>) (List) data;
        }
        symbols.add(table);
        repository.dispatchMenuData(symbols, fromCache, callback, false);
    }
}
