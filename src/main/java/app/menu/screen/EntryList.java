/*
 * Wraps a list of menu entries with bounded lookup.
 */
package app.menu.screen;

import java.util.ArrayList;

public class EntryList {
	public ArrayList<MenuEntry> entries;

	public EntryList() {
	}

	public EntryList(int capacity) {
	}

	/**
	 * Returns null when the list is null or empty or pos is at or past its end.
	 */
	public MenuEntry getEntry(int pos) {
		if (entries == null || entries.isEmpty()) {
			return null;
		}
		if (pos >= entries.size()) {
			return null;
		}
		return entries.get(pos);
	}
}
