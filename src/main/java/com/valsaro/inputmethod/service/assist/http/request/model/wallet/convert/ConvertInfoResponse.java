/*
 * Gson target for the withdraw page reply, carrying the balance details, the BDInfo block, a
 * registration flag, two totals and the list of withdraw options. Each field is bound to a server
 * key by SerializedName, and plain getters and setters expose it. A key missing from the JSON
 * leaves its field at the Java default: null for objects and lists, false for the flag and 0 for
 * the long.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import com.google.gson.annotations.SerializedName;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.BalanceInfo;

import java.util.List;

public class ConvertInfoResponse {
    @SerializedName("balanceBO")
    public BalanceInfo mBalanceInfo;

    @SerializedName("beidianInfo")
    public BDInfo mBDInfo;

    @SerializedName("bdRegistered")
    public boolean mBdRegistered;

    /**
     * Arrives as a string here, while MoneyConfigs reads its own bbAmt key as a long.
     */
    @SerializedName("bbAmt")
    public String mTotalBbAmt;

    /**
     * The server key "balance" fills this long, which is separate from the balanceBO object above.
     */
    @SerializedName("balance")
    public long mTotalCoinAmt;

    /**
     * Each entry is one selectable withdraw option. Callers must handle null when the key is
     * absent.
     */
    @SerializedName("moneyConfigs")
    public List<MoneyConfigs> mMoneyConfigs;

    public BDInfo getBDInfo() {
        return mBDInfo;
    }

    public BalanceInfo getBalanceInfo() {
        return mBalanceInfo;
    }

    public List<MoneyConfigs> getMoneyConfigs() {
        return mMoneyConfigs;
    }

    public String getTotalBbAmt() {
        return mTotalBbAmt;
    }

    public long getTotalCoinAmt() {
        return mTotalCoinAmt;
    }

    public boolean isBdRegistered() {
        return mBdRegistered;
    }

    public void setBDInfo(BDInfo BDInfo) {
        mBDInfo = BDInfo;
    }

    public void setBalanceInfo(BalanceInfo balanceInfo) {
        mBalanceInfo = balanceInfo;
    }

    public void setBdRegistered(boolean bdRegistered) {
        mBdRegistered = bdRegistered;
    }

    public void setMoneyConfigs(List<MoneyConfigs> moneyConfigs) {
        mMoneyConfigs = moneyConfigs;
    }

    public void setTotalBbAmt(String totalBbAmt) {
        mTotalBbAmt = totalBbAmt;
    }

    public void setTotalCoinAmt(long totalCoinAmt) {
        mTotalCoinAmt = totalCoinAmt;
    }
}
