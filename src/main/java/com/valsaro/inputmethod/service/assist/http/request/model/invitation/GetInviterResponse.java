/*
 * Reply payload for the inviter lookup, shaped like BindInviterResponse: the inviter's UserInfo
 * under inviterUserInfo, null if absent.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.invitation;

import com.google.gson.annotations.SerializedName;
import com.valsaro.inputmethod.service.assist.http.request.model.UserInfo;

public class GetInviterResponse {

    @SerializedName("inviterUserInfo")
    public UserInfo mUserInfo; // 用户信息

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }
}
