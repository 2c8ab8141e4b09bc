package app.cache.dao;

import app.symbol.SymbolTable;

/**
 * Typed CacheDao for plain SymbolData; EmoticonEntryDao is the EmoticonEntry counterpart.
 */
public class SymbolDataDao extends CacheDao<SymbolTable.SymbolData> {
    @Override
    public Class<SymbolTable.SymbolData> getEntityClass() {
        return SymbolTable.SymbolData.class;
    }

    @Override
    public SymbolTable.SymbolData createItem(String content, int offset) {
        return new SymbolTable.SymbolData(content, offset);
    }
}
