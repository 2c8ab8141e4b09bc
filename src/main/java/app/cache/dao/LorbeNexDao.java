/*
 * Stores user phrase entries keyed by id, with lookups, inserts, updates and deletes by id, by
 * parent or over the whole table. saveOrUpdate first queries for a row with the same id and
 * chooses update or insert from the result.
 */
package app.cache.dao;

import app.cache.core.BaseDao;
import app.cache.core.TableSchema;
import app.task2.SaveTask;
import app.lorbenex.PhraseEntry;

import java.util.ArrayList;
import java.util.List;

public class LorbeNexDao extends BaseDao<PhraseEntry> {
    public List<PhraseEntry> loadAll() {
        TableSchema schema = new TableSchema(null);
        schema.indexes = null;
        schema.uniqueKeys = null;
        schema.createSql = "update_user_phrase_time Asc";
        schema.tableName = null;
        schema.dropSql = null;
        // The schema carries "update_user_phrase_time Asc" for queryList, and the result is
        // returned as queryList gives it, with no null or empty handling.
        return queryList(PhraseEntry.class, schema);
    }

    public void saveOrUpdate(PhraseEntry item) {
        TableSchema schema = new TableSchema(null);
        schema.indexes = null;
        schema.uniqueKeys = new String[]{"id = ?", String.valueOf(item.id)};
        schema.createSql = null;
        schema.tableName = null;
        schema.dropSql = null;
        PhraseEntry entry = queryOne(PhraseEntry.class, schema);
        if (entry != null) {
            // Both the lookup and the update match on id bound as a string.
            update(item, "id = ?", String.valueOf(item.id));
        } else {
            insert(item);
        }
    }

    public void saveAll(ArrayList<PhraseEntry> items) {
        // Builds a SaveTask from the inherited storage and config, fills it with every item and
        // runs it once through executeTask; the Boolean result is unboxed only when non-null and
        // is otherwise unused.
        SaveTask task = new SaveTask(storage, config);
        task.entities.addAll(items);
        Boolean result = executeTask(task);
        if (result != null) {
            result.booleanValue();
        }
    }

    public void deleteById(PhraseEntry item) {
        delete(PhraseEntry.class, "id = ?", String.valueOf(item.id));
    }

    public void deleteAll() {
        delete(PhraseEntry.class);
    }

    public void deleteByParent(int parent) {
        delete(PhraseEntry.class, "parent = ?", String.valueOf(parent));
    }

    public void add(PhraseEntry item) {
        insert(item);
    }
}
