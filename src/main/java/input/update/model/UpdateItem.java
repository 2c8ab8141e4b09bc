package input.update.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.device.info.NoticeBase;

import java.io.Serializable;

public class UpdateItem extends NoticeBase {

    public static final Parcelable.Creator<UpdateItem> CREATOR = new UpdateItemCreator();

    public UpdateList.UpdateType type;

    public String                title;
    public String                path;
    public int                   size;
    public boolean               forced;

    public Serializable          extra;

    public UpdateItem() {

    }

    /**
     * Fields up to tag must keep the order NoticeBase(Parcel) reads them in; the fields after it
     * must match this class's Parcel constructor.
     */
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
        out.writeString(this.summary);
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

        // type must be non-null; it is restored with valueOf, so renaming an enum constant breaks
        // the round trip.
        out.writeString(type.toString());
        out.writeString(title);
        out.writeString(path);
        out.writeInt(size);
        // forced is written as 1 or 0; reading treats only 1 as true.
        out.writeInt(forced ? 1 : 0);
        out.writeSerializable(extra);
    }

    public UpdateItem(Parcel in) {
        super(in);
        type = UpdateList.UpdateType.valueOf(in.readString());
        title = in.readString();
        path = in.readString();
        size = in.readInt();

        forced = in.readInt() == 1;
        // extra must be Serializable, and its class must be loadable on the reading side.
        extra = in.readSerializable();
    }
}
