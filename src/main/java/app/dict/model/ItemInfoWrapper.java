/*
 * Exposes one PhraseEntry through the remote data interface. Title maps to content, code to
 * parentIndex, kind to state and level to sortIndex. Getters read from the wrapped entry and
 * setters write to that entry object itself. With a null entry, getters return null or 0 and
 * setters do nothing.
 */
package app.dict.model;

import app.userdata.remote.RemoteNewLorbeNexData;
import app.lorbenex.PhraseEntry;

public class ItemInfoWrapper extends RemoteNewLorbeNexData.RemoteNewLorbeNexDataStub {

	public PhraseEntry info;

	public String getTitle() {
		return info != null ? info.content : null;
	}

	public int getCode() {
		return info != null ? info.parentIndex : 0;
	}

	public int getKind() {
		return info != null ? info.state : 0;
	}

	public int getLevel() {
		return info != null ? info.sortIndex : 0;
	}

	public void setTitle(String title) {
		if (info != null) {
			info.content = title;
		}
	}

	public void setKind(int kind) {
		if (info != null) {
			info.state = kind;
		}
	}

	public void setLevel(int level) {
		if (info != null) {
			info.sortIndex = level;
		}
	}

	public void setCode(int code) {
		if (info != null) {
			info.parentIndex = code;
		}
	}

	public ItemInfoWrapper(PhraseEntry m) {
		info = m;
	}

}
