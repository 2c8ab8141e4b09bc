/*
 * One task entry inside InputMoneyResponse, read by Gson from the coinAmt, freq, missionName and
 * repeatable keys. Repeatable is kept as the raw int the reply sends, not as a boolean. Absent
 * keys leave the numbers 0 and the name null.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.inputmoney;

import com.google.gson.annotations.SerializedName;

public class InputMoneyTask {
    @SerializedName("coinAmt")
    public int mCoinAmt;

    @SerializedName("freq")
    public int mFreq;

    @SerializedName("missionName")
    public String mMissionName;

    @SerializedName("repeatable")
    public int mRepeatable;

    public int getCoinAmt() {
        return mCoinAmt;
    }

    public int getFreq() {
        return mFreq;
    }

    public String getMissionName() {
        return mMissionName;
    }

    public int getRepeatable() {
        return mRepeatable;
    }

    public void setCoinAmt(int coinAmt) {
        mCoinAmt = coinAmt;
    }

    public void setFreq(int freq) {
        mFreq = freq;
    }

    public void setMissionName(String missionName) {
        mMissionName = missionName;
    }

    public void setRepeatable(int repeatable) {
        mRepeatable = repeatable;
    }
}
