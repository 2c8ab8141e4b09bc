/*
 * Receives recent emoticon entries and folds them into the shared merged list, capped at 40,
 * before asking MenuDataLoader to publish items. When the fetch succeeded and fromCache is set, it
 * calls notifyListeners; otherwise it calls sendResult. A null result skips the merge but is still
 * published the same way.
 */
package app.dict.model;

import app.task2.ResultListener;
import app.userdata.remote.LoadResultCallback;
import emoticon.EmoticonEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 将最近使用的符号合并到列表头部，最多保留 40 个
 **/
public class SymbolMergeCallback implements ResultListener<EmoticonEntry> {
    public final boolean fromCache;
    public final List merged;
    public final boolean showAll;
    public final ArrayList items;
    public final LoadResultCallback callback;
    public final MenuDataLoader repository;

    public SymbolMergeCallback(MenuDataLoader repository, boolean fromCache, ArrayList items, boolean showAll, LoadResultCallback callback, List merged) {
        this.repository = repository;
        this.fromCache = fromCache;
        this.items = items;
        this.showAll = showAll;
        this.callback = callback;
        this.merged = merged;
    }

    @Override
    public void onResult(List<EmoticonEntry> data, boolean succ) {
        if (data == null) {
            if (succ && fromCache) {
                repository.notifyListeners(items, showAll, callback);
            } else {
                repository.sendResult(items, showAll, callback);
            }
            return;
        }
        int size = data.size();
        // With fewer than 40 entries, data is walked from last to first and each entry is moved to
        // the front, so data's first entry ends at index 0. For example, data [a,b] with merged
        // [b,c] gives [b,c], then [a,b,c].
        if (data.size() < 40) {
            while (--size >= 0) {
                EmoticonEntry entry = data.get(size);
                merged.remove(entry);// 删除旧的，添加到头部
                merged.add(0, entry);
            }
            // Moving entries to the front can push the list past 40, so only the first 40 are
            // kept.
            if (merged.size() > 40) {
                int lastIndex = 40;
                merged.subList(lastIndex, merged.size()).clear();
            }
        } else { // clear old
            // With 40 or more entries, merged is replaced by the first 40 of data.
            merged.clear();
            merged.addAll(data.subList(0, 40));
        }
        if (succ && fromCache) {
            repository.notifyListeners(items, showAll, callback);
        } else {
            repository.sendResult(items, showAll, callback);
        }
    }
}
