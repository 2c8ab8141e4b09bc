/*
 * Rebuilds ParcelableConfig objects from a Parcel, passing null as the second constructor
 * argument, and allocates typed arrays of the requested size.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ActionConfigCreator implements Parcelable.Creator<ParcelableConfig> {
    @Override public ParcelableConfig[] newArray(int i) {
        return new ParcelableConfig[i];
    }

    @Override public ParcelableConfig createFromParcel(Parcel parcel) {
        return new ParcelableConfig(parcel, null);
    }
}
