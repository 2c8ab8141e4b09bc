/*
 * Holds the base skin record shared by the manager and its listeners, and makes it Parcelable so
 * it can travel in Parcels. The parcel constructor and writeToParcel keep one field order:
 * skinName, alias, score, description, path, timestamp, author, url, key, category, enabled,
 * ratio. Subclasses append their own fields after these.
 */
package app.skin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SkinInfo implements Parcelable {
    public static final Creator<SkinInfo> CREATOR = new SkinInfoCreator();
    public String skinName;
    public String alias;
    public String description;
    public float ratio;
    public float score;
    public String path;
    public String author;
    public String url;
    public long timestamp;
    public String key;
    public int category;
    public boolean enabled;

    /**
     * Falls back to alias when skinName is null and stores that value, so later changes to alias
     * no longer show.
     */
    public String getSkinName() {
        if(this.skinName == null) {
            this.skinName = this.alias;
        }
        return this.skinName;
    }
    public String getKey() {
        return this.key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SkinInfo(Parcel source) {
        this.skinName = source.readString();
        this.alias = source.readString();
        this.score = source.readFloat();
        this.description = source.readString();
        this.path = source.readString();
        this.timestamp = source.readLong();
        this.author = source.readString();
        this.url = source.readString();
        this.key = source.readString();
        this.category = source.readInt();
        // enabled travels as one byte, 1 for true; any other byte reads as false.
        this.enabled = (source.readByte() == 1);
        this.ratio = source.readFloat();
    }

    public SkinInfo() {
    }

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
    }
}
