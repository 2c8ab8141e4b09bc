/*
 * Gson target pairing a balance with its unit name, both strings read from keys balance and
 * unitName, so the amount is never parsed or scaled here.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

import com.google.gson.annotations.SerializedName;

public class BalanceInfo {

    @SerializedName("unitName")
    public String mUnitName;
    @SerializedName("balance")
    public String mBalance;

    public String getBalance() {
        return mBalance;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public void setBalance(String balance) {
        this.mBalance = balance;
    }

    public void setUnitName(String unitName) {
        this.mUnitName = unitName;
    }
}
