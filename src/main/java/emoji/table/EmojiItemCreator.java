/*
 * Recreates EmojiInfo.EmojiItem objects from a Parcel through the item's Parcel constructor, and
 * allocates arrays of them.
 */
package emoji.table;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmojiItemCreator implements Parcelable.Creator<emoji.table.EmojiInfo.EmojiItem> {
    @Override
    public emoji.table.EmojiInfo.EmojiItem createFromParcel(Parcel in) {
        return new emoji.table.EmojiInfo.EmojiItem(in);
    }

    @Override
    public emoji.table.EmojiInfo.EmojiItem[] newArray(int size) {
        return new emoji.table.EmojiInfo.EmojiItem[size];
    }
}
