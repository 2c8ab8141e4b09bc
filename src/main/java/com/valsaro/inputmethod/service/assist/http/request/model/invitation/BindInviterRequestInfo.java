/*
 * Request body that holds only the invite code, written by Gson under the JSON key inviteCode; the
 * accessors wrap the public field.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.invitation;

import com.google.gson.annotations.SerializedName;

/**
 * 填写邀请码请求
 */
public class BindInviterRequestInfo {

    /**
     * 邀请码
     */
    @SerializedName("inviteCode")
    public String mInviteCode;

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.mInviteCode = inviteCode;
    }

}
