/*
 * Takes the symbol data a task returns and folds it into the shared cache, a most-recent-first
 * list of at most 40 entries. It then passes the stored items, showAll flag and callback to the
 * loader: notifyListeners when a refresh was cancelled, sendLoadMessage otherwise. A null list
 * leaves the cache unchanged but still reaches the loader.
 */
package app.dict.model;

import app.symbol.SymbolTable;
import app.task2.ResultListener;
import app.userdata.remote.LoadResultCallback;

import java.util.ArrayList;
import java.util.List;

public class PhraseResultListener implements ResultListener<SymbolTable.SymbolData> {
    public final LorbeNexLoader loader;
    public final boolean refresh;
    public final ArrayList items;
    public final boolean showAll;
    public final LoadResultCallback callback;
    public final List cache;

    public PhraseResultListener(LorbeNexLoader loader, boolean refresh, ArrayList items, boolean showAll, LoadResultCallback callback, List cache) {
        this.loader = loader;
        this.refresh = refresh;
        this.items = items;
        this.showAll = showAll;
        this.callback = callback;
        this.cache = cache;
    }

    @Override
    public void onResult(List<SymbolTable.SymbolData> data, boolean cancelled) {
        if (data != null) {
            int idx = data.size();

            // Walking from the last item back puts the first item at the front: data A, B, C
            // leaves the cache starting A, B, C, and each item is removed first so it never
            // appears twice.
            if (data.size() < 40) {
                // move each item to the front of the cache, keeping the list order
                while (--idx >= 0) {
                    SymbolTable.SymbolData item = data.get(idx);
                    if (item == null) continue;
                    cache.remove(item);
                    cache.add(0, item);
                }
                //只截取前40个item入缓存
                if (cache.size() > 40) {
                    cache.subList(40, cache.size()).clear();
                }
            } else {
                // At 40 or more items the cache becomes exactly the first 40 of data, nulls
                // included.
                cache.clear();
                cache.addAll(data.subList(0, 40));
            }
        }

        if (cancelled && refresh) {
            loader.notifyListeners(items, showAll, callback);
        } else {
            loader.sendLoadMessage(items, showAll, callback);
        }
    }
}
