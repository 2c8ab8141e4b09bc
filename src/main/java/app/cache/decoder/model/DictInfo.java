/*
 * Parcelable description of a dictionary: its identity, file path and checksum, metadata, and a
 * flags word. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them (name, author, license, description, id, path, md5, wordCount, language, priority, enabled,
 * extra, flags), or every later value shifts. CREATOR lets the Android framework rebuild
 * instances.
 */
package app.cache.decoder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DictInfo implements Parcelable {
    public String id;
    public String path;
    public String name;
    public String author;
    public String license;

    public String language;
    public String description;
    public int wordCount;
    public String md5;
    public boolean enabled;
    public int priority;

    public String extra;
    public int flags;

    public DictInfo() {
    }

    public DictInfo(Parcel source) {
        name = source.readString();
        author = source.readString();
        license = source.readString();
        description = source.readString();
        id = source.readString();

        path = source.readString();
        md5 = source.readString();
        wordCount = source.readInt();
        language = source.readString();
        priority = source.readInt();
        // enabled travels as an int, written 1 or 0, and any nonzero value reads back as true.
        enabled = source.readInt() != 0;
        extra = source.readString();
        flags = source.readInt();
    }

    public int getPriority() {
        return priority;
    }

    public boolean isStandard() {
        // Standard means bits 4 to 7 are all zero: 0x01 and 0x02 are standard, 0x11 is not.
        return (flags & 0xf0) == 0;
    }

    public boolean isSelectable() {
        // Also needs the low four bits to equal exactly 1, so 0x01 is selectable but 0x02 and 0x11
        // are not.
        return isStandard() && (flags & 0x0f) == 1;
    }

    // Parcelable方法，返回0即可
    public int describeContents() {
        return 0;
    }

    public String toString() {
        // Comma-separated summary without md5, language, enabled, extra or flags; null fields
        // print as "null".
        StringBuffer sb = new StringBuffer();
        sb.append(id).append(',');
        sb.append(path).append(',');
        sb.append(name).append(',');
        sb.append(author).append(',');
        sb.append(license).append(',');
        sb.append(description).append(',');
        sb.append(wordCount).append(',');
        sb.append(priority);
        return sb.toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(license);
        dest.writeString(description);
        dest.writeString(id);

        dest.writeString(path);
        dest.writeString(md5);
        dest.writeInt(wordCount);
        dest.writeString(language);
        dest.writeInt(priority);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(extra);
        // The flags parameter shadows the field, so this.flags is needed to write the stored bits.
        dest.writeInt(this.flags);
    }

    public static final Parcelable.Creator<DictInfo> CREATOR = new DictInfoCreator();
}
