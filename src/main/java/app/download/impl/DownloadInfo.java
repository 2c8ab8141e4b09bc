/*
 * Stored record of one download task, mapped to the download_task table through column
 * annotations. An optional Bundle is kept serialized in the extra byte column and decoded only
 * when read. Boolean states are packed into the flag bit field.
 */
package app.download.impl;

import android.os.Bundle;
import android.os.Parcel;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;

@Table(name = "download_task")
public class DownloadInfo extends BaseModel {

    @Column(name = "url")
    public String url;

    @Column(name = "title")
    public String title;

    @Column(name = "mime_type")
    public String mimeType;

    @Column(name = "file_path")
    public String filePath;

    @Column(name = "specified_path")
    public String specifiedPath;

    @Column(name = "desc")
    public String desc;

    @Column(name = "current_length")
    public long currentLength;

    @Column(name = "total_length")
    public long totalLength;

    @Column(name = "download_percent")
    public int percent;

    @Column(name = "status")
    public int status;

    @Column(name = "etag")
    public String etag;

    @Column(name = "type")
    public int type;

    @Column(name = "flag")
    public int flag;

    @Column(name = "last_download")
    public long lastDownload;

    @Column(name = "retry_cnt")
    public int retryCount;

    /**
     * Defaults to -1, so a new record's error code differs from the 0 that DownloadCallback
     * reports for network failures.
     */
    @Column(name = "error_code")
    public int errorCode = -1;

    // 不会被记载在database中持久化
    public boolean pending;

    @Column(name = "extra")
    public byte[] extra;

    public Bundle bundle;

    /**
     * Keeps bundle and extra in step. A null bundle clears extra; otherwise the bundle is written
     * into a pooled Parcel and its raw bytes are kept in extra. The parcel is recycled in finally
     * so it goes back to the pool even if writing throws.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        if (bundle == null) {
            extra = null;
        } else {
            Parcel parcel = null;
            try {
                parcel = Parcel.obtain();
                bundle.writeToParcel(parcel, 0);
                extra = parcel.marshall();
            } finally {
                parcel.recycle();
            }
        }
    }

    /**
     * Decodes extra only when no bundle is cached. The data position is reset to 0 after
     * unmarshall because reading starts at the current position. The result is cached, so later
     * calls return the same Bundle and do not read extra again.
     */
    public Bundle getBundle() {
        if (bundle == null) {
            if (extra == null) {
                bundle = null;
            } else {
                Parcel parcel = null;
                try {
                    parcel = Parcel.obtain();
                    parcel.unmarshall(extra, 0, extra.length);
                    parcel.setDataPosition(0);
                    bundle = parcel.readBundle();
                } finally {
                    if (parcel != null) {
                        parcel.recycle();
                    }
                }
            }
        }
        return bundle;
    }

    public String getDesc() {
        return desc;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Bit 1 is the finished flag. The other bits read here are 2 (wifi only; the download
     * notifications show these tasks), 4 (hidden) and 8 (retryable).
     */
    public void setFinished(boolean finished) {
        // Sets or clears one bit: flag 10 (8|2) becomes 11 when finished, and 11 & ~1 brings it
        // back to 10.
        if (finished) {
            flag |= 1;
        } else {
            flag &= ~1;
        }
    }

    public void setWifiOnly(boolean wifiOnly) {
        if (wifiOnly) {
            flag |= 2;
        } else {
            flag &= ~2;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Each check tests one bit against its own mask; flag 6 (4|2) is hidden and wifi-only but
     * neither finished nor retryable.
     */
    public boolean isHidden() {
        return (flag & 4) == 4;
    }

    public boolean isWifiOnly() {
        return (flag & 2) == 2;
    }

    public boolean isRetryable() {
        return (flag & 8) == 8;
    }

    public boolean isFinished() {
        return (flag & 1) == 1;
    }
}
