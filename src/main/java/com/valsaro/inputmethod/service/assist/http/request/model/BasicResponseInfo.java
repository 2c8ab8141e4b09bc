/*
 * Holds the business-level result of a network call: a success flag and an optional description,
 * both protected so subclasses can fill them. It is passed between components as a Parcelable,
 * with writeToParcel and the Parcel constructor using one fixed field order.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 返回数据的数据类,实现网络请求的业务层返回数据的包装
 *
 */
public class BasicResponseInfo implements Parcelable {

    protected boolean mSuccessful;  // 请求的结果是否成功


    /**
     * 附加信息
     */
    protected String mDesc;

    /**
     * Always rebuilds a plain BasicResponseInfo, restoring only the two base fields.
     */
    public static final Parcelable.Creator<BasicResponseInfo> CREATOR = new Creator<BasicResponseInfo>() {

        @Override
        public BasicResponseInfo[] newArray(final int size) {
            return new BasicResponseInfo[size];
        }

        @Override
        public BasicResponseInfo createFromParcel(final Parcel parcel) {
            return new BasicResponseInfo(parcel);
        }
    };

    /**
     * 构造方法
     */
    public BasicResponseInfo() {
    }

    /**
     * 反序列化方法
     *
     * @param parcel
     */
    public BasicResponseInfo(final Parcel parcel) {
        // Reads must follow the writeToParcel order, int then string; any int other than 1 becomes
        // false.
        mSuccessful = parcel.readInt() == 1;
        mDesc = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取返回数据的附加信息
     *
     * @return
     */
    public String getDesc() {
        return mDesc;
    }

    /**
     * 获取请求是否成功
     *
     * @return
     */
    public boolean isSuccessful() {
        return mSuccessful;
    }

    /**
     * 设置返回数据的附加信息
     */
    public void setDesc(final String desc) {
        this.mDesc = desc;
    }

    @Override
    public void writeToParcel(final Parcel p, final int flags) {
        // True is written as 1 and false as 0, matching the == 1 test on read.
        p.writeInt(mSuccessful ? 1 : 0);
        p.writeString(mDesc);
    }
}
