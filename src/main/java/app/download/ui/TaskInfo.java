/*
 * A Parcelable snapshot of one download task, delivered through DownloadCallback. It can be built
 * empty, copied from another TaskInfo, filled from a DownloadInfo, or read back from a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types; otherwise every field after the first mismatch is read wrongly.
 */
package app.download.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.download.impl.DownloadInfo;

public class TaskInfo implements Parcelable
{
    public int downloadId;
    public String name;
    public long downloaded;
    public long total;
    /**
     * An instance built empty starts with state and priority at -1, not 0.
     */
    public int state = -1;

    public String fileName;
    public String filePath;
    public String url;
    public String mimeType;
    public int priority = -1;
    public boolean finished;
    public boolean paused;
    public int retryCount;
    public String extra;
    public Bundle extras;
    public long updateTime;
    public int flags;

    /**
     * The result is truncated toward zero; for example, 1 downloaded of 3 gives 33. A total of 0
     * returns 0 instead of dividing by zero.
     */
    public int getPercent()
    {
        if (total == 0)
        {
            return 0;
        }
        return (int)((double)downloaded * 1.0d / total * 100);
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public void setTotal(long total)
    {
        this.total = total;
    }

    public void setExtras(Bundle extras)
    {
        this.extras = extras;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setDownloadId(int downloadId)
    {
        this.downloadId = downloadId;
    }

    public TaskInfo()
    {

    }

    public TaskInfo(DownloadInfo info)
    {
        // Values are copied across under different field names; for example, downloadId takes
        // type, url takes desc, priority takes status and state takes errorCode. retryCount is not
        // set here, so it stays 0.
        downloadId = info.type;
        name = info.title;
        extra = info.url;
        fileName = info.filePath;
        filePath = info.specifiedPath;
        url = info.desc;
        mimeType = info.mimeType;
        priority = info.status;
        total = info.totalLength;
        downloaded = info.currentLength;
        state = info.errorCode;
        paused = info.isRetryable();
        finished = info.isFinished();
        extras = info.getBundle();
        updateTime = info.lastDownload;
        // Only bits 0x20 and 0x40 of the source flag are kept; for example, 0x61 becomes 0x60.
        flags = info.flag & 0x60;
    }

    /**
     * This is a shallow copy: the extras Bundle is shared with the source instance, not cloned.
     */
    public TaskInfo(TaskInfo info)
    {
        downloadId = info.downloadId;
        name = info.name;
        extra = info.extra;
        fileName = info.fileName;
        filePath = info.filePath;
        url = info.url;
        mimeType = info.mimeType;
        priority = info.priority;
        total = info.total;
        downloaded = info.downloaded;
        state = info.state;
        paused = info.paused;
        finished = info.finished;
        retryCount = info.retryCount;
        extras = info.extras;
        updateTime = info.updateTime;
        flags = info.flags;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    public TaskInfo(Parcel in)
    {
        name = in.readString();
        downloaded = in.readLong();
        total = in.readLong();
        state = in.readInt();

        fileName = in.readString();
        filePath = in.readString();
        url = in.readString();
        mimeType = in.readString();
        priority = in.readInt();
        downloadId = in.readInt();

        // Booleans are stored as one byte each, and any nonzero value reads as true.
        finished = in.readByte() != 0;
        paused = in.readByte() != 0;
        retryCount = in.readInt();
        extra = in.readString();
        extras = in.readBundle();
        updateTime = in.readLong();
        flags = in.readInt();
    }

    /**
     * Parcelable needs this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<TaskInfo> CREATOR = new InstallInfoCreator();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeLong(downloaded);
        dest.writeLong(total);
        dest.writeInt(state);

        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeInt(priority);
        dest.writeInt(downloadId);

        dest.writeByte((byte)(finished ? 1 : 0));
        dest.writeByte((byte)(paused ? 1 : 0));
        dest.writeInt(retryCount);
        dest.writeString(extra);
        dest.writeBundle(extras);
        dest.writeLong(updateTime);
        // This writes the field this.flags, not the parameter named flags, which holds the
        // Parcelable write flags.
        dest.writeInt(this.flags);
    }
}
