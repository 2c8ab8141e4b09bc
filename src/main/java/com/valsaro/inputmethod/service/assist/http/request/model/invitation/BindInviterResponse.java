/*
 * Reply payload for binding an invite code: the inviter's UserInfo, read from the inviterUserInfo
 * key and null when the reply leaves it out.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.invitation;

import com.google.gson.annotations.SerializedName;
import com.valsaro.inputmethod.service.assist.http.request.model.UserInfo;

/**
 * 填写邀请码返回实体类
 */
public class BindInviterResponse {

    @SerializedName("inviterUserInfo")
    public UserInfo mUserInfo; // 用户信息

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }
}
