package app.device.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知的公共字段；子类的 writeToParcel 先按本类构造函数的读取顺序写这些字段
 */
public abstract class NoticeBase implements Parcelable {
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

    /** Read by the notice manager and the IME; these stay in the process that set them. */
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
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
