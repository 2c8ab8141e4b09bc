/*
 * Rebuilds EmojiInfo objects from a Parcel through the Parcel constructor, and allocates typed
 * arrays of a requested size.
 */
package emoji.table;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmojiInfoCreator implements Parcelable.Creator<emoji.table.EmojiInfo> {
    @Override
    public emoji.table.EmojiInfo createFromParcel(Parcel in) {
        return new emoji.table.EmojiInfo(in);
    }

    @Override
    public emoji.table.EmojiInfo[] newArray(int size) {
        return new emoji.table.EmojiInfo[size];
    }
}
