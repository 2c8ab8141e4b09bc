package app.dict.model;

import app.userdata.remote.RemoteNewLorbeNexData;
import app.lorbenex.PhraseEntry;

/**
 * Exposes a PhraseEntry to remote callers, and setters write through to it. With no entry, getters
 * return null or 0 and setters do nothing.
 */
public class ItemInfoWrapper extends RemoteNewLorbeNexData.RemoteNewLorbeNexDataStub {

	public PhraseEntry info;

	public String getTitle() {
		return info != null ? info.title : null;
	}

	public int getCode() {
		return info != null ? info.code : 0;
	}

	public int getKind() {
		return info != null ? info.kind : 0;
	}

	public int getLevel() {
		return info != null ? info.level : 0;
	}

	public void setTitle(String title) {
		if (info != null) {
			info.title = title;
		}
	}

	public void setKind(int kind) {
		if (info != null) {
			info.kind = kind;
		}
	}

	public void setLevel(int level) {
		if (info != null) {
			info.level = level;
		}
	}

	public void setCode(int code) {
		if (info != null) {
			info.code = code;
		}
	}

	public ItemInfoWrapper(PhraseEntry m) {
		info = m;
	}

}
