/*
 * A notice item that adds update type, title, path, size, forced flag and a serializable extra to
 * NoticeBase, and can cross process boundaries as a Parcelable. The type is written as its enum
 * name and restored with valueOf. The forced flag is written as 1 or 0.
 */
package input.update.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.device.info.NoticeBase;

import java.io.Serializable;

public class UpdateItem extends NoticeBase {

    /**
     * Android uses this creator to rebuild items from a Parcel through the Parcel constructor
     * below.
     */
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
     * NoticeBase writes its fields first, in the order NoticeBase(Parcel) reads them; the fields
     * after them must match this class's Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // type must be set before parcelling, because calling toString on a null type throws.
        out.writeString(type.toString());
        out.writeString(title);
        out.writeString(path);
        out.writeInt(size);
        out.writeInt(forced ? 1 : 0);
        out.writeSerializable(extra);
    }

    public UpdateItem(Parcel in) {
        super(in);
        // valueOf throws IllegalArgumentException if the stored name matches no UpdateType
        // constant.
        type = UpdateList.UpdateType.valueOf(in.readString());
        title = in.readString();
        path = in.readString();
        size = in.readInt();

        forced = in.readInt() == 1;
        extra = in.readSerializable();
    }
}
