/*
 * Gson model for the coin summary: today's count comes from key todayObtain and a money amount
 * from key bbAccount. A key missing from the JSON leaves 0 or 0.0.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.coin;

import com.google.gson.annotations.SerializedName;

public class CoinEarn {

    @SerializedName("todayObtain")
    public int mCoinNumbers;
    @SerializedName("bbAccount")
    public double mConvertIntoMoney;

    public int getCoinNumbers() {
        return mCoinNumbers;
    }

    public double getConvertIntoMoney() {
        return mConvertIntoMoney;
    }

    public void setCoinNumbers(int mCoinNumbers) {
        this.mCoinNumbers = mCoinNumbers;
    }

    public void setConvertIntoMoney(double mConvertIntoMoney) {
        this.mConvertIntoMoney = mConvertIntoMoney;
    }
}
