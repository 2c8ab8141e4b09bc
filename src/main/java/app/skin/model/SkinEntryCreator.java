/*
 * Serves as the parcel factory behind SkinEntry.CREATOR, rebuilding entries through SkinEntry's
 * parcel constructor.
 */
package app.skin.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SkinEntryCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new SkinEntry(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new SkinEntry[size];
    }
}
