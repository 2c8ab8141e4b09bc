/*
 * Binds the generic CacheDao to EmoticonEntry by naming its entity class and building each item
 * from content and offset.
 */
package app.cache.dao;

import app.symbol.SymbolTable;
import emoticon.EmoticonEntry;

/**
 * Same shape as SymbolDataDao, but creates EmoticonEntry items.
 */
public class EmoticonEntryDao extends CacheDao<EmoticonEntry> {
    @Override
    public Class<EmoticonEntry> getEntityClass() {
        return EmoticonEntry.class;
    }

    @Override
    public EmoticonEntry createItem(String content, int offset) {
        // Content and offset go to the constructor unchecked, so null or empty content arrives
        // there unchanged.
        return new EmoticonEntry(content, offset);
    }
}
