/*
 * Builds a skin entry from a parsed ThemeInfo, or from a parcel in PackageSkinInfo's layout.
 */
package app.skin.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.style.ThemeInfo;

public class SkinEntry extends PackageSkinInfo {
    public static final Parcelable.Creator<SkinEntry> CREATOR = new SkinEntryCreator();

    /**
     * Copies fields across differing names: the folder name becomes skinName, the name becomes
     * alias, version becomes score, supported becomes enabled, protocol version becomes ratio, and
     * author is stored in path.
     */
    public SkinEntry(ThemeInfo info,final  String packageName,final  int category) {
        this.path = info.author;
        this.description = info.description;
        this.skinName = info.folderName;
        this.alias = info.name;
        this.score = info.version;
        this.packageName = packageName;
        this.category = category;
        this.enabled = info.supported;
        this.ratio = info.protocolVersion;
    }

    public SkinEntry(Parcel source) {
        super(source);
    }

    public SkinEntry() {

    }

    /**
     * Writes the same layout as PackageSkinInfo, so either class's parcel constructor can read the
     * other's output.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skinName);
        dest.writeString(this.alias);
        dest.writeFloat(this.score);
        dest.writeString(this.description);
        dest.writeString(this.path);
        dest.writeLong(this.timestamp);
        dest.writeString(this.author);
        dest.writeString(this.url);
        dest.writeString(this.key);
        dest.writeInt(this.category);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeFloat(this.ratio);
        dest.writeString(this.packageName);
    }
}
