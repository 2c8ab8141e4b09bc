/*
 * Stored row that is also Parcelable. writeToParcel writes the id, creation time and content, the
 * Parcel constructor reads them back in that order, and CREATOR is the factory Android uses to
 * rebuild instances on the receiving side.
 */
package ime.clipboard.data.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;

/**
 * One sign-for-paste row, handed between the settings process and the IME as a Parcelable.
 */
@Table(name = "sign_for_paste_table")
public class SignForPasteData extends BaseModel implements Parcelable {

    @Column(name = "create_time")
    public long createTime;

    @Column(name = "content")
    public String content;

    public SignForPasteData() {
    }

    /**
     * The reads must follow writeToParcel's order exactly; a changed order would misread every
     * field.
     */
    protected SignForPasteData(Parcel in) {
        id = in.readLong();
        createTime = in.readLong();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(createTime);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    /**
     * Android looks this field up by name, so it must stay public, static and named CREATOR.
     */
    public static final Creator<SignForPasteData> CREATOR = new Creator<SignForPasteData>() {
        @Override
        public SignForPasteData createFromParcel(Parcel in) {
            return new SignForPasteData(in);
        }

        @Override
        public SignForPasteData[] newArray(int size) {
            return new SignForPasteData[size];
        }
    };
}
