/*
 * Exposes one PhraseGroup through the remote group interface. Selection maps to the group's status
 * field. Item reads, inserts, removals, renames and moves to the top are passed by index to the
 * group's own entry methods. Every method does nothing, or returns 0, null or false, when no group
 * is wrapped.
 */
package app.dict.model;

import app.userdata.remote.RemoteNewLorbeNexData;
import app.userdata.remote.RemoteUserGroupItem;
import app.lorbenex.PhraseGroup;

public class MenuListWrapper extends RemoteUserGroupItem.Stub {

	public PhraseGroup menu;

	public MenuListWrapper(PhraseGroup list) {
		this.menu = list;
	}

	public int getSelection() {
		return menu != null ? menu.status : 0;
	}

	public void setSelection(int pos) {
		if (menu != null) {
			menu.status = pos;
		}
	}

	@Override
	public int size() {
		// Returns 0 when the group has no entries list; otherwise the group's own count is used.
		if (menu != null && menu.entries != null) {
			return menu.count();
		}
		return 0;
	}

	@Override
	public String getItem(int pos) {
		return menu != null ? menu.entries.get(pos).content : null;
	}

	public RemoteNewLorbeNexData getItem2(int pos) {
		// Each call builds a new ItemInfoWrapper around the same entry object, so setters on it
		// change the group's entry.
		return menu != null ? new ItemInfoWrapper(menu.entries.get(pos)) : null;
	}

	public void removeItem(int index) {
		if (menu != null) {
			menu.removeEntry(index);
		}
	}

	public void putItem(int index, String name) {
		if (menu != null) {
			menu.addEntry(index, name);
		}
	}

	@Override
	public void moveItemToTop(int index) {
		if (menu != null) {
			menu.promoteEntry(index);
		}
	}

	public void renameItem(int pos, String name) {
		if (menu != null) {
			menu.updateEntry(pos, name);
		}
	}

	public boolean isLoaded() {
		return menu != null ? menu.isEmpty() : false;
	}

	public void release() {
		if (menu != null) {
			menu.touch();
		}
	}
}
