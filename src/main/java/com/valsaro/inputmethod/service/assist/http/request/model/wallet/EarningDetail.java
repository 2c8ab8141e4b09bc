/*
 * Gson target for one earning record: a business name, an amount and a creation value, stored in
 * the list fields of the wallet replies.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

import com.google.gson.annotations.SerializedName;

public class EarningDetail {

    /**
     * Read from JSON key bizName and returned by getWaterName.
     */
    @SerializedName("bizName")
    public String mWaterName;
    /**
     * Amount and creation value are both longs, read from keys amt and gmtCreate.
     */
    @SerializedName("amt")
    public long mAmt;
    @SerializedName("gmtCreate")
    public long mGmtCreate;

    public long getAmt() {
        return mAmt;
    }

    public long getGmtCreate() {
        return mGmtCreate;
    }

    public String getWaterName() {
        return mWaterName;
    }

    public void setAmt(long amt) {
        this.mAmt = amt;
    }

    public void setGmtCreate(long gmtCreate) {
        this.mGmtCreate = gmtCreate;
    }

    public void setWaterName(String waterName) {
        this.mWaterName = waterName;
    }
}
