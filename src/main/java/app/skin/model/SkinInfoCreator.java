/*
 * Serves as the parcel factory for SkinInfo.CREATOR, building base records and typed arrays of the
 * requested size.
 */
package app.skin.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SkinInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new SkinInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new SkinInfo[size];
    }
}
