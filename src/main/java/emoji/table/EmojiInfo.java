/*
 * Describes one emoji package: its identity, version, content directories and a list of sub-items.
 * It is stored as table columns and also passed between components as a Parcel. Sub-items are kept
 * in the supportItems column as one text, which parseSupportItems expands into items and
 * serializeItems builds back from a list. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order.
 */
package emoji.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;
import app.image.bitmap.StringSplitUtils;
import app.report.util.ReportUtils;

import common.util.UiUtils;

/**
 * 定义一个原生Emoji的显示和数据结构。
 */
@Table(name = "emoji_table")
public class EmojiInfo extends BaseModel implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<EmojiInfo> CREATOR = new EmojiInfoCreator();

    @Column(name = "emoji_id")
    public String emojiId;
    @Column(name = "name")
    public String name;
    @Column(name = "author")
    public String author;
    @Column(name = "desc")
    public String description;
    @Column(name = "version")
    public float version;
    @Column(name = "is_asserts")
    public boolean isAsserts;
    @Column(name = "base_content_dir")
    public String baseContentDir;
    @Column(name = "parent_content_dir")
    public String parentContentDir;
    @Column(name = "preview")
    public String preview;
    /**
     * contentDirs, count, extra, items and the flags below carry no column annotation, but they
     * are written to the Parcel.
     */
    public String[] contentDirs;
    @Column(name = "update_time")
    public long updateTime;
    @Column(name = "support_items")
    public String supportItems;
    public int count;

    public String extra;

    public ArrayList<EmojiItem> items;
    public boolean enabled;

    public boolean hidden;

    public boolean checked;

    public EmojiInfo() {
        checked = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * made on the other, or every later field is read from the wrong position.
     */
    public EmojiInfo(Parcel in) {
        contentDirs = in.createStringArray();
        items = in.createTypedArrayList(EmojiItem.CREATOR);
        supportItems = in.readString();
        preview = in.readString();
        emojiId = in.readString();
        author = in.readString();
        version = in.readFloat();
        name = in.readString();
        description = in.readString();
        parentContentDir = in.readString();
        baseContentDir = in.readString();
        updateTime = in.readLong();
        isAsserts = in.readByte() != 0;
        enabled = in.readByte() != 0;
        count = in.readInt();
        extra = in.readString();
        hidden = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    public String getBaseContentDir() {
        return baseContentDir;
    }

    /**
     * Splits supportItems on ### into items, splits each item on | into key=value pairs, and uses
     * the keys name, dir, support and version to fill the item. For example,
     * name=a|version=2###name=b adds two items, and the first has version 2. The list is appended
     * to and never cleared, so a second call adds the same items again.
     */
    public void parseSupportItems() {
        if (TextUtils.isEmpty(supportItems))
            return;
        String[] subStr = StringSplitUtils.splitByDelimiter(supportItems, "###");
        if (subStr != null && subStr.length != 0) {
            for (int i = 0; i < subStr.length; i++) {
                if (!TextUtils.isEmpty(subStr[i])) {
                    EmojiInfo.EmojiItem item = null;
                    String[] itemStr = StringSplitUtils.splitByDelimiter(subStr[i], "|");
                    if (itemStr != null && itemStr.length != 0) {
                        item = new EmojiInfo.EmojiItem();
                        for (int j = 0; j < itemStr.length; j++) {
                            String[] parseStr = StringSplitUtils.splitByDelimiter(itemStr[j], "=");
                            // A pair must split into exactly two parts. Values that are empty or
                            // spelled null or NULL are skipped, which leaves that field at its
                            // default, and unknown keys are ignored.
                            if (parseStr != null && parseStr.length == 2) {
                                if (!TextUtils.isEmpty(parseStr[1]) && !parseStr[1].equals("null")
                                        && !parseStr[1].equals("NULL")) {
                                    if (parseStr[0].equals("name")) {
                                        item.name = parseStr[1];
                                    } else if (parseStr[0].equals("dir")) {
                                        item.dir = parseStr[1];
                                    } else if (parseStr[0].equals("support")) {
                                        item.support = parseStr[1];
                                    } else if (parseStr[0].equals("version")) {
                                        item.version = UiUtils.parseInt(parseStr[1]);
                                    }
                                }
                            }
                        }
                    }
                    // An item is added once its text splits into any parts, even if no pair
                    // matched, so all of its fields may be unset.
                    if (item != null) {
                        if (items == null) {
                            items = new ArrayList<EmojiInfo.EmojiItem>();
                        }
                        items.add(item);
                    }
                }
            }
        }
    }

    /**
     * Appends each item's toString followed by ###, the last item included, and returns null for a
     * null or empty list. The empty piece after the final ### is dropped by the isEmpty check in
     * parseSupportItems.
     */
    public final String serializeItems(ArrayList<EmojiItem> items) {
        if (items != null && !items.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (EmojiItem e : items) {
                sb.append(e.toString());
                sb.append("###");
            }
            return sb.toString();
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as 1 or 0 bytes and read back with a nonzero test.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(contentDirs);
        dest.writeTypedList(items);
        dest.writeString(supportItems);
        dest.writeString(preview);
        dest.writeString(emojiId);
        dest.writeString(author);
        dest.writeFloat(version);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(parentContentDir);
        dest.writeString(baseContentDir);
        dest.writeLong(updateTime);
        dest.writeByte(isAsserts ? (byte) 1 : (byte) 0);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(count);
        dest.writeString(extra);
        dest.writeByte(hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
    }

    /**
     * One sub-item of a package, written to a Parcel as name, dir, support and version in that
     * order, matching its Parcel constructor.
     */
    public static class EmojiItem implements Parcelable {
        public static final Parcelable.Creator<EmojiItem> CREATOR = new EmojiItemCreator();
        public String name;
        public String dir;
        public String support;
        public int version;

        public EmojiItem() {
        }

        public EmojiItem(Parcel in) {
            name = in.readString();
            dir = in.readString();
            support = in.readString();
            version = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in the key=value form, separated by |, that parseSupportItems reads. A
         * null field appends the text null, which the parser then treats as unset.
         */
        @Override
        public String toString() {
            return ReportUtils.buildStringPair("name", "=").append(name)
                    .append("|")
                    .append("dir").append("=").append(dir)
                    .append("|")
                    .append("support").append("=").append(support)
                    .append("|")
                    .append("version").append("=").append(version)
                    .toString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(dir);
            dest.writeString(support);
            dest.writeInt(version);
        }
    }
}
