/*
 * Carries a notice's fields across processes through a Parcel. writeToParcel writes them in a
 * fixed order, and the Parcel constructor reads them back in that same order. Only the fields from
 * id through tag, plus kind, code, source and noticeId, make the trip. All other fields come back
 * as 0 or null after a round trip. A field added to one method must go at the same position in the
 * other, or every later read shifts onto the wrong value.
 */
package app.device.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice from the assist service, passed between processes as a Parcel.
 */
public class NoticeBase implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    public int id;
    public int category;
    public int action;
    public int priority;
    public String name;
    public String content;
    public String url;
    public String iconUrl;
    public String summary;
    public long startTime;
    public long endTime;
    public long createTime;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String md5;
    public int showCount;
    public int clickCount;
    public String tag;

    /** Read by the notice manager and the IME; kind, code, source and noticeId cross to the IME. */
    public int kind;
    public int code;
    public int subtype;
    public int source;
    public int actionId;
    public int noticeId;
    public String key;
    public String appName;
    public String description;
    public String imageUrl;
    public String downloadUrl;
    public String message;
    public String prompt;
    public long lastShownTime;
    public int intervalMinutes;

    public NoticeBase() {
    }

    /**
     * Must mirror writeToParcel exactly, because readInt, readString and readLong take values
     * strictly in sequence with no field names.
     */
    public NoticeBase(Parcel in) {
        id = in.readInt();
        category = in.readInt();
        action = in.readInt();
        priority = in.readInt();
        name = in.readString();
        content = in.readString();
        url = in.readString();
        iconUrl = in.readString();
        summary = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        createTime = in.readLong();
        packageName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        md5 = in.readString();
        showCount = in.readInt();
        clickCount = in.readInt();
        tag = in.readString();
        // subtype is skipped here and in writeToParcel, so kind follows tag directly in the
        // stream.
        kind = in.readInt();
        code = in.readInt();
        source = in.readInt();
        noticeId = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(category);
        out.writeInt(action);
        out.writeInt(priority);
        out.writeString(name);
        out.writeString(content);
        out.writeString(url);
        out.writeString(iconUrl);
        out.writeString(summary);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeLong(createTime);
        out.writeString(packageName);
        out.writeInt(versionCode);
        out.writeString(versionName);
        out.writeString(md5);
        out.writeInt(showCount);
        out.writeInt(clickCount);
        out.writeString(tag);
        out.writeInt(kind);
        out.writeInt(code);
        out.writeInt(source);
        out.writeInt(noticeId);
    }
}
