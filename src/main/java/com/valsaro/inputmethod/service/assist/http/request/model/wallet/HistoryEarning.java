/*
 * Gson target for one history entry, pairing a time value with an amount, both longs read from
 * keys time and amt.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

import com.google.gson.annotations.SerializedName;

public class HistoryEarning {

    @SerializedName("time")
    public long mTime;
    @SerializedName("amt")
    public long mAmt;

    public long getAmt() {
        return mAmt;
    }

    public long getTime() {
        return mTime;
    }

    public void setAmt(long amt) {
        this.mAmt = amt;
    }

    public void setTime(long time) {
        this.mTime = time;
    }
}
