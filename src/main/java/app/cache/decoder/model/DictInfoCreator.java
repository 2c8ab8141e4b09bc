/*
 * Raw Parcelable.Creator that rebuilds a DictInfo through its Parcel constructor and allocates
 * DictInfo arrays.
 */
package app.cache.decoder.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class DictInfoCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel parcel) {
        return new DictInfo(parcel);
    }

    public Object[] newArray(int size) {
        return new DictInfo[size];
    }
}
