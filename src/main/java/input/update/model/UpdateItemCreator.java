/*
 * Parcelable creator that rebuilds an UpdateItem through its Parcel constructor and allocates
 * UpdateItem arrays of the requested size.
 */
package input.update.model;

import android.os.Parcel;

public final class UpdateItemCreator implements android.os.Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new UpdateItem(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new UpdateItem[size];
    }
}
