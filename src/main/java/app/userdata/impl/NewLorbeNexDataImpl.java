package app.userdata.impl;

import app.userdata.remote.RemoteNewLorbeNexData;

/**
 * A new phrase entry handed over the binder: level, code, kind and title.
 */
public class NewLorbeNexDataImpl extends RemoteNewLorbeNexData.RemoteNewLorbeNexDataStub {
    private int level;
    private int code;
    private int kind;
    private String title;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
