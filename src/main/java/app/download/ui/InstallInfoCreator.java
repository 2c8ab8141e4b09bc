/*
 * Parcelable creator that rebuilds TaskInfo objects from a Parcel and allocates TaskInfo arrays of
 * the requested size.
 */
package app.download.ui;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallInfoCreator
    implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return new TaskInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return new TaskInfo[size];
    }
}
