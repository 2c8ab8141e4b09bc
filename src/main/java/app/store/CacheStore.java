/*
 * Keeps model objects in memory under string keys built by KeyBuilder. Capacity 1 tables hold one
 * entity per key in entities, and capacity 2 tables hold a list per key in lists. Every change to
 * the cached data goes through trackAndEvict. That method counts entities in size and files each
 * key under its level in keysByPriority. When size passes schema.memorySize, it evicts level 1
 * first, then level 0, then level -1. The query, save, saveAll, update and remove entry points are
 * synchronized on the store, and the helpers are called from inside them.
 */
package app.store;

import android.content.ContentValues;
import android.util.SparseArray;

import app.cache.core.BaseModel;
import app.cache.core.CacheConfig;
import app.cache.core.ColumnInfo;
import app.cache.core.TableInfo;
import app.cache.core.TableSchema;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static app.util.UiUtils.findField;
import static app.util.UiUtils.isEmpty;

public final class CacheStore implements Store
{
	@SuppressWarnings("unchecked")
	public synchronized <T extends BaseModel> List<T> query(Class<T> clazz, TableSchema selection)
	{
		TableInfo table = schema.tables.get(clazz.getName());
		String key = keyBuilder.buildKeyFromSelection(table, selection);
		// A null key means this request cannot be served from memory: the table is unknown, its
		// cache is disabled, or the selection does not name exactly the table's key columns.
		// Callers treat null as a miss.
		if (key == null) {
			return null;
		}

		List<T> values = null;
		// Capacity 1 yields at most one entity and capacity 2 yields a list. Any other capacity is
		// never cached, so the result is null.
		switch (table.capacity) {
			case 1:
				T t = (T)entities.get(key);
				if (t != null) {
					values = new ArrayList<T>(1);
					values.add(t);
				}
				break;

			case 2:
				List<BaseModel> objects = lists.get(key);
				if (!isEmpty(objects)) {
					// Copies into a new list so the caller can change the result without changing
					// the cached list, though the elements are the same objects.
					values = new ArrayList<T>();
					for (BaseModel object : objects) {
						values.add((T)object);
					}
				}
				break;

			default:
				break;
		}

		// A miss, including an empty cached list, gives null rather than an empty list.
		return values;
	}

	public synchronized <T extends BaseModel> boolean save(T entity)
	{
		TableInfo table = schema.tables.get(entity.getClass().getName());
		// buildKey reads the table's key columns from the entity's fields by reflection.
		String key = keyBuilder.buildKey(table, entity);
		if (key == null) {
			return false;
		}

		return saveEntity(entity, table, key);
	}

	public synchronized <T extends BaseModel> boolean saveAll(Collection<T> entities)
	{
		if (isEmpty(entities)) {
			return false;
		}

		TableInfo table = null;
		boolean persisted = false;
		String key = null;
		for (T entity : entities) {
			if (key == null) {
				table = schema.tables.get(entity.getClass().getName());
				key = keyBuilder.buildKey(table, entity);
				if (key == null) {
					return false;
				}

				// For capacity 2 the whole collection replaces the list under the key. The size
				// delta is the new count minus the old one, so replacing 3 cached items with 5
				// adds 2.
				if (table.capacity == 2) {
					// Copying keeps later changes to the caller's collection from reaching the
					// cache.
					List<T> values = new ArrayList<T>(entities); // copy input reference list

					List<BaseModel> previous = lists.put(key, (List)values);
					if (previous != null) {
						trackAndEvict(table.level, key, values.size() - previous.size());
					} else {
						trackAndEvict(table.level, key, values.size());
					}
					return true;
				}
			}

			// The result is true if any single save succeeded.
			persisted |= saveEntity(entity, table, key);
		}

		return persisted;
	}

	public synchronized <T extends BaseModel> boolean update(Class<T> clazz, ContentValues values, String... keys)
	{
		TableInfo table = schema.tables.get(clazz.getName());
		// The keys follow the format that buildKeyFromArgs parses. With keys {"id = ? and type =
		// ?", "5", "a"}, memKeys {id, type} and table name t, the key is "t_5_a".
		String key = keyBuilder.buildKeyFromArgs(table, keys);
		if (key == null) {
			return false;
		}

		switch (table.capacity) {
			case 1:
				T object = (T)entities.get(key);
				if (object == null) {
					return false;
				}

				// Changes the cached object in place. The delta is 0 because the count does not
				// change, but the key still moves to the end of its level list.
				applyValues(object, values, table);
				trackAndEvict(table.level, key, 0);
				return true;

			case 2:
				List<BaseModel> objects = lists.get(key);
				if (objects == null) {
					return false;
				}

				for (BaseModel item : objects) {
					applyValues(item, values, table);
				}

				trackAndEvict(table.level, key, 0);
				return true;

			default:
				return false;
		}
	}

	public synchronized <T extends BaseModel> void remove(Class<T> clazz, String... keys)
	{
		TableInfo table = schema.tables.get(clazz.getName());
		String key = keyBuilder.buildKeyFromArgs(table, keys);
		if (key == null) {
			return;
		}

		switch (table.capacity) {
			case 1:
				Object object = entities.remove(key);
				if (object != null) {
					// A removed single entity lowers size by one, and a removed list lowers it by
					// its length.
					trackAndEvict(table.level, key, -1);
				}
				break;

			case 2:
				List<BaseModel> objects = lists.remove(key);
				if (objects != null) {
					trackAndEvict(table.level, key, -objects.size());
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Replacing an existing entry adds nothing to size, and a new entry adds one. For lists, the
	 * entity's equals decides what counts as a replacement.
	 */
	public final <T extends BaseModel> boolean saveEntity(T entity, TableInfo table, String key)
	{
		switch (table.capacity)
		{
		case 1:
			T previous = (T)entities.put(key, entity);
			if (previous != null) {
				trackAndEvict(table.level, key, 0);
			} else {
				trackAndEvict(table.level, key, 1);
			}
			return true;

		case 2:
			List<BaseModel> objects = lists.get(key);
			if (objects == null) {
				objects = new ArrayList<BaseModel>();
				lists.put(key, objects);
			}

			// Removing first keeps an equal entity from appearing twice and puts the new instance
			// at the end of the list.
			boolean removed = objects.remove(entity);

			objects.add(entity);
			if (removed) {
				trackAndEvict(table.level, key, 0);
			} else {
				trackAndEvict(table.level, key, 1);
			}

			return true;
		}

		return false;
	}

	/**
	 * Maps each ContentValues column to its field through the table's columns. Unknown columns and
	 * missing fields are skipped. A value whose type the field cannot take throws
	 * IllegalArgumentException, which is swallowed, so that field keeps its old value.
	 */
	public final void applyValues(BaseModel object, ContentValues values, TableInfo table)
	{
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			ColumnInfo column = table.getColumn(entry.getKey());
			if (column == null) {
				continue;
			}

			Field field = findField(object.getClass(), column.fieldName);
			if (field == null) {
				continue;
			}

			Object value = entry.getValue();
			field.setAccessible(true);
			try {
				field.set(object, value);
			} catch (IllegalAccessException e) {
				// ignore
			} catch (IllegalArgumentException e) {
				// ignore
			}
		}
	}

	public final void trackAndEvict(int level, String key, int delta)
	{
		// Returning here also skips the size update, so level -2 entries never count toward the
		// limit and are never evicted.
		if (level == -2) {
			return; // entries of this level are not tracked
		}

		List<String> keys = keysByPriority.get(level);
		if (keys == null) {
			keys = new ArrayList<String>();
			keysByPriority.put(level, keys);
		}

		// Removing and re-adding moves the key to the end, so each level list runs from least to
		// most recently touched. A key no longer in either map drops out of tracking.
		keys.remove(key);
		if (entities.containsKey(key) || lists.containsKey(key)) {
			keys.add(key);
		}

		// size counts single entities, plus each element of a cached list as one.
		size += delta;
		if (size <= schema.memorySize) {
			return; // limit is not reached -- don't evict anything
		}

		int amount = 0;

		// Level 1 is dropped as a whole before level 0 is touched. Example: with memorySize 100
		// and size 105, dropping three level 1 entities leaves 102, and then level 0 keys are
		// removed oldest first.
		List<String> mediumPriority = keysByPriority.get(1);
		keysByPriority.remove(1);
		if (mediumPriority != null) {
			// remove all level 1 entities from cache
			for (String k : mediumPriority) {
				if (entities.remove(k) != null) {
					amount++;
				} else {
					List<BaseModel> objects = lists.remove(k);
					if (objects != null) {
						amount += objects.size();
					}
				}
			}
		}

		size -= amount;

		if (size <= schema.memorySize) {
			return; // within the limit after removing level 1 entities
		}

		List<String> lowPriority = keysByPriority.get(0);
		if (lowPriority != null) {
			// remove level 0 entities from cache until the limit is met
			for (Iterator<String> it = lowPriority.iterator(); it.hasNext(); ) {
				String k = it.next();
				it.remove();
				if (entities.remove(k) != null) {
					--size;
				} else {
					List<BaseModel> objects = lists.remove(k);
					if (objects != null) {
						size -= objects.size();
					}
				}

				if (size <= schema.memorySize) {
					return; // within the limit after removing single/few level 0 entities
				}
			}
		}

		// force sweep level -1 entities
		amount = 0;
		// Level -1 is swept only when level 0 is exhausted and size is still over the limit.
		// Levels other than 1, 0 and -1 are tracked but never evicted here.
		List<String> zeroPriority = keysByPriority.get(-1);
		keysByPriority.remove(-1);
		if (zeroPriority != null) {
			// remove all level -1 entities from cache
			for (String k : zeroPriority) {
				if (entities.remove(k) != null) {
					amount++;
				} else {
					List<BaseModel> objects = lists.remove(k);
					if (objects != null) {
						amount += objects.size();
					}
				}
			}
		}

		// size can still stay above memorySize if the remaining entries belong to other levels.
		size -= amount;
	}

	public CacheStore(CacheConfig schema)
	{
		this.schema = schema;

		keyBuilder = new KeyBuilder();
		entities = new HashMap<String, BaseModel>();
		lists = new HashMap<String, List<BaseModel>>();
		keysByPriority = new SparseArray<List<String>>();
	}

	public CacheConfig schema;
	public KeyBuilder keyBuilder;
	public HashMap<String, BaseModel> entities; // single entities of capacity 1 tables
	public HashMap<String, List<BaseModel>> lists; // entity lists of capacity 2 tables
	public SparseArray<List<String>> keysByPriority; // holds lists of keys arranged by entity removal priority

	/**
	 * A running count that is only changed by deltas and never recomputed from the maps.
	 */
	public int size;
}
