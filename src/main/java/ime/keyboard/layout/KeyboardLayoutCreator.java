/*
 * Parcelable creator that rebuilds KeyboardLayout objects from a Parcel and allocates
 * KeyboardLayout arrays.
 */
package ime.keyboard.layout;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyboardLayoutCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new KeyboardLayout(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new KeyboardLayout[size];
    }
}
