/*
 * User details mapped by Gson from JSON, with the STATUS_* constants giving the known values of
 * mUserStatus. Every getter and setter only reads or replaces its field. The numeric fields mUid,
 * mUserStatus, mParentUid and mIsSeller keep 0 when their key is absent.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */

public class UserInfo {
    public final static int STATUS_INACTIVE = 0;//未激活
    public final static int STATUS_NORMAL = 1; //正常
    public final static int STATUS_LOGOUT = 2; //已注销
    public final static int STATUS_DELETE = 3; //已删除

    @SerializedName("uid")
    public long mUid;//用户id
    @SerializedName("avatar")
    public String mAvatar;
    /**
     * When reading, Gson accepts either "user_name" or "userName". When writing, it uses
     * "user_name".
     */
    @SerializedName(value = "user_name", alternate = "userName")
    public String mUserName;
    @SerializedName("tel")
    public String mPhoneNumber;
    /**
     * Holds one of the STATUS_* values. A missing "user_status" key leaves 0, which equals
     * STATUS_INACTIVE.
     */
    @SerializedName("user_status")
    public int mUserStatus;
    @SerializedName("parentUid")
    public long mParentUid;
    @SerializedName("inviteCode")
    public String mInvitationCode;
    /**
     * Stored as an int, not a boolean. The values it can take are not defined in this class.
     */
    @SerializedName("isSeller")
    public int mIsSeller;

    public String getAvatar() {
        return mAvatar;
    }

    public String getInvitationCode() {
        return mInvitationCode;
    }

    public int getIsSeller() {
        return mIsSeller;
    }

    public long getParentUid() {
        return mParentUid;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public long getUid() {
        return mUid;
    }

    public String getUserName() {
        return mUserName;
    }

    public int getUserStatus() {
        return mUserStatus;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setInvitationCode(String invitationCode) {
        mInvitationCode = invitationCode;
    }

    public void setIsSeller(int isSeller) {
        mIsSeller = isSeller;
    }

    public void setParentUid(long parentUid) {
        mParentUid = parentUid;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public void setUserName(String name) {
        mUserName = name;
    }

    public void setUserStatus(int userStatus) {
        mUserStatus = userStatus;
    }
}
