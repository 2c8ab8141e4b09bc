/*
 * Rebuilds PackageSkinInfo objects from parcels for CREATOR, using the raw Creator type, so both
 * methods return Object.
 */
package app.skin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 皮肤信息
 */
public final class PackageSkinInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new PackageSkinInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new PackageSkinInfo[size];
    }
}
