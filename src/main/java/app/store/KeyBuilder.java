package app.store;

import app.cache.core.BaseModel;
import app.cache.core.ColumnInfo;
import app.cache.core.TableInfo;
import app.cache.core.TableSchema;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static app.util.UiUtils.findField;
import static app.util.UiUtils.isEmpty;

public class KeyBuilder
{
	@SuppressWarnings("unchecked")
	public <T extends BaseModel> String buildKey(TableInfo table, T entity)
	{
		if (table == null) {
			return null; // unknown table
		}

		if (!table.memoryCacheEnabled) {
			return null; // memory cache disabled
		}

		String[] args = table.memKeys;
		if (args == null || args.length == 0) {
			if (table.capacity == 2) {
				// the whole table is cached under its name
				return table.name;
			}

			return null; // no memory cache keys declared
		}

		Class<?> objectClass = entity.getClass();

		StringBuilder keyBuilder = new StringBuilder();
		keyBuilder.append(objectClass.getName());

		for (String name : args) {
			try {
				keyBuilder.append('_');
				ColumnInfo column = table.getColumn(name);
				Field field = findField(objectClass, column.fieldName);
				if (field == null) {
					return null;
				}

				field.setAccessible(true);
				Object value = field.get(entity);
				keyBuilder.append(value);
			} catch (IllegalAccessException e) {
				return null; // failed to read entity object field by reflection
			} catch (IllegalArgumentException e) {
				return null; // failed to read entity object field by reflection
			}
		}

		return keyBuilder.toString();
	}

	public String buildKeyFromSelection(TableInfo table, TableSchema selection)
	{
		if (selection != null) {
			return buildKeyFromArgs(table, selection.uniqueKeys);
		}

		return buildKeyFromArgs(table, (String[])null);
	}

	/**
	 * args[0] is a where clause of "column = value" terms joined by AND, and each "?" takes the
	 * next element of args; example: {"id = ? and type = 2", "7"} selects id 7 and type 2.
	 */
	public String buildKeyFromArgs(TableInfo table, String[] args)
	{
		if (table == null) {
			return null; // unknown table
		}

		if (!table.memoryCacheEnabled) {
			return null; // memory cache disabled
		}

		String[] keys = table.memKeys;
		boolean noKeys = isEmpty(keys);
		boolean noArgs = isEmpty(args);
		if (noKeys && noArgs) {
			if (table.capacity == 2) {
				// the whole table is cached under its name
				return table.name;
			}

			return null; // no memory cache keys declared
		}
		if (noKeys || noArgs) {
			return null; // bad selection, don't use memory cache to serve it
		}

		Map<String,String> selectedColumns = new HashMap<String, String>();
		int j = 1;
		String selection = args[0].trim();
		int n = selection.indexOf('=');
		while (n > 0) {
			String key = selection.substring(0, n).trim();
			String value = selection.substring(n + 1).trim();
			// An empty right-hand side rejects the whole selection.
			if (value.length() == 0) {
				selectedColumns = null;
				break; // bad selection, no memory cache
			}

			String suffix = "";
			n = value.indexOf(' ');
			if (n > 0) {
				suffix = value.substring(n + 1).trim();
				value = value.substring(0, n).trim();
				// Only AND may follow a value; any other word, such as OR, keeps the selection out
				// of the memory cache.
				if (suffix.length() > 3 && suffix.substring(0, 3).equalsIgnoreCase("and")) {
					suffix = suffix.substring(4).trim();
				} else {
					selectedColumns = null;
					break; // bad selection, no memory cache
				}
			}

			if (value.equals("?")) {
				value = args[j++];
			}

			selectedColumns.put(key, value);

			selection = suffix;
			n = selection.indexOf('=');
		}

		// The selection must name exactly as many columns as memKeys, and all of them.
		if (selectedColumns == null || selectedColumns.size() != keys.length) {
			return null; // bad selection, no memory cache
		}

		StringBuilder keyBuilder = new StringBuilder();
		keyBuilder.append(table.name);

		// check all keys are fitting the selection
		for (String key : keys) {
			if (!selectedColumns.containsKey(key)) {
				return null;// selection doesn't contain all expected keys, no memory cache
			}

			keyBuilder.append('_');
			keyBuilder.append(selectedColumns.get(key));
		}

		return keyBuilder.toString();
	}
}
