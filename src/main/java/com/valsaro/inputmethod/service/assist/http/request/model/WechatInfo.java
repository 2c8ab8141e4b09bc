/*
 * Gson model holding the strings under the keys "wx_nick_name" and "open_id". Each is null when
 * its key is missing.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import com.google.gson.annotations.SerializedName;

public class WechatInfo {
    @SerializedName("wx_nick_name")
    public String mNickName;
    @SerializedName("open_id")
    public String mOpenID;

    public String getNickName() {
        return mNickName;
    }

    public String getOpenID() {
        return mOpenID;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setOpenID(String openID) {
        mOpenID = openID;
    }
}
