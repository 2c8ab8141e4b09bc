/*
 * Wraps a PrefsStore with typed reads that return the caller's default and delete the entry when
 * the stored value has another type, and with writes applied through the store's shared editor.
 */
package app.prefs.async;

import android.content.Context;

public class PrefsAccessor {
	public PrefsStore store = null;

	public PrefsAccessor(Context context, PrefsStore store) {
		this.store = store;
	}

	public int getInt(String key, int defValue) {
		try {
			return store.getInt(key, defValue);
		} catch (ClassCastException ex) {
			// A value stored under a different type is dropped, so later reads of this key get the
			// default instead of failing again.
			remove(key);
		}
		return defValue;
	}

	public long getLong(String key, long defValue) {
		try {
			return store.getLong(key, defValue);
		} catch (ClassCastException ex) {
			remove(key);
		}
		return defValue;
	}

	public boolean getBoolean(String key, boolean defValue) {
		try {
			return store.getBoolean(key, defValue);
		} catch (ClassCastException ex) {
			remove(key);
		}
		return defValue;
	}

	public String getString(String key, String defValue) {
		try {
			return store.getString(key, defValue);
		} catch (ClassCastException ex) {
			remove(key);
		}
		return defValue;
	}

	public void remove(String key) {
		// Only edits when the key exists, so removing a missing key applies nothing.
		if (store.contains(key)) {
			PrefsStore.Editor editor = store.editor;
			editor.remove(key);
			editor.apply();
		}
	}

	public void putBoolean(String key, boolean value) {
		PrefsStore.Editor editor = store.editor;
		editor.putBoolean(key, value);
		editor.apply();
	}

	public void flush() {
	}
}
