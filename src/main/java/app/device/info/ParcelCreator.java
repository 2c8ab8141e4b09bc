/*
 * Parcelable.Creator that rebuilds NoticeBase objects from a Parcel and makes NoticeBase arrays of
 * a given size.
 */
package app.device.info;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new NoticeBase(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new NoticeBase[size];
    }
}
