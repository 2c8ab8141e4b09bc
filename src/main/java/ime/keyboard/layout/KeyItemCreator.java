/*
 * Parcelable creator that rebuilds KeyboardLayout.KeyItem objects from a Parcel and allocates
 * KeyItem arrays.
 */
package ime.keyboard.layout;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new KeyboardLayout.KeyItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new KeyboardLayout.KeyItem[size];
    }
}
