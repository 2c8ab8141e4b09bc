/*
 * Pairs a UserInfo with a WechatInfo as one Gson-mapped object. Each part is null when its key is
 * absent.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import com.google.gson.annotations.SerializedName;

public class UserMember {

    /**
     * When reading, Gson accepts either "user_info" or "userInfo". When writing, it uses
     * "user_info".
     */
    @SerializedName(value = "user_info", alternate = "userInfo")
    public UserInfo mUserInfo;

    @SerializedName("wechat_info")
    public WechatInfo mWechatInfo;

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public WechatInfo getWechatInfo() {
        return mWechatInfo;
    }

    public void setUserInfo(UserInfo info) {
        mUserInfo = info;
    }

    public void setWechatInfo(WechatInfo info) {
        mWechatInfo = info;
    }
}
