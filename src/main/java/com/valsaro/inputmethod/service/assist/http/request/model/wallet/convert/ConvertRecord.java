/*
 * One row of withdraw history, filled by Gson from the withDrawHistories list in
 * ConvertRecordResponse. Every field is bound to a server key by SerializedName and exposed
 * through plain accessors. Missing keys leave strings null and the long at 0.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import com.google.gson.annotations.SerializedName;

public class ConvertRecord {

    @SerializedName("bizId")
    public String mBizId;

    /**
     * Read as a raw long; this class does not format or convert it.
     */
    @SerializedName("gmtCreate")
    public long mGmtCreate;

    /**
     * The prefix and suffix stay separate strings, and nothing here joins them with mWithDrawInfo.
     */
    @SerializedName("withDrawDescPrefix")
    public String mWithDrawDescPrefix;

    @SerializedName("withDrawDescSuffix")
    public String mWithDrawDescSuffix;

    @SerializedName("withDrawInfo")
    public String mWithDrawInfo;

    /**
     * Status is kept as display text, not as a code this class checks.
     */
    @SerializedName("withDrawStatusDesc")
    public String mWithDrawStatusDesc;

    public String getBizId() {
        return mBizId;
    }

    public long getGmtCreate() {
        return mGmtCreate;
    }

    public String getWithDrawDescPrefix() {
        return mWithDrawDescPrefix;
    }

    public String getWithDrawDescSuffix() {
        return mWithDrawDescSuffix;
    }

    public String getWithDrawInfo() {
        return mWithDrawInfo;
    }

    public String getWithDrawStatusDesc() {
        return mWithDrawStatusDesc;
    }

    public void setBizId(String bizId) {
        mBizId = bizId;
    }

    public void setGmtCreate(long gmtCreate) {
        mGmtCreate = gmtCreate;
    }

    public void setWithDrawDescPrefix(String withDrawDescPrefix) {
        mWithDrawDescPrefix = withDrawDescPrefix;
    }

    public void setWithDrawDescSuffix(String withDrawDescSuffix) {
        mWithDrawDescSuffix = withDrawDescSuffix;
    }

    public void setWithDrawInfo(String withDrawInfo) {
        mWithDrawInfo = withDrawInfo;
    }

    public void setWithDrawStatusDesc(String withDrawStatusDesc) {
        mWithDrawStatusDesc = withDrawStatusDesc;
    }
}
