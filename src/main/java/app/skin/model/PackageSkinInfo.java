/*
 * Adds a package name to SkinInfo and carries it through parcels after all the base fields. The
 * parcel constructor reads the base fields first and the package name last, so writeToParcel must
 * write the fields in SkinInfo's order before appending it.
 */
package app.skin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageSkinInfo extends SkinInfo {
    public static final Parcelable.Creator<PackageSkinInfo> CREATOR = new PackageSkinInfoCreator();
    public String packageName;

    public PackageSkinInfo(Parcel source) {
        super(source);
        this.packageName = source.readString();
    }

    public PackageSkinInfo() {
    }

    /**
     * The base fields are written here rather than through super, so any change to SkinInfo's
     * parcel layout has to be repeated here.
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
