/*
 * Gson target for the wallet page reply: coin totals, an award total, a string total, a list of
 * earning records and a list of history entries. Each field is mapped by @SerializedName to a JSON
 * key, and the getters and setters pass values through unchanged.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletInfoResponse {

    /**
     * Coin and award amounts are longs here, unlike the string coin amounts of the personal page
     * reply.
     */
    @SerializedName("todayCoinAmt")
    public long mTodayCoinAmt;
    @SerializedName("totalCoinAmt")
    public long mTotalCoinAmt;
    @SerializedName("allAwardAmt")
    public long mAllAwardAmt;
    /**
     * Kept as a string, read from key totalBbAmt.
     */
    @SerializedName("totalBbAmt")
    public String mTotalBbAmt;
    /**
     * The singular key earningDetail maps to a list. A missing key leaves the field null, not an
     * empty list.
     */
    @SerializedName("earningDetail")
    public List<EarningDetail> mEarningDetails;
    /**
     * Read from key historyEarning; like the earning list, it stays null when the key is absent.
     */
    @SerializedName("historyEarning")
    public List<HistoryEarning> mHistoryEarnings;

    public long getAllAwardAmt() {
        return mAllAwardAmt;
    }

    public List<EarningDetail> getEarningDetails() {
        return mEarningDetails;
    }

    public List<HistoryEarning> getHistoryEarnings() {
        return mHistoryEarnings;
    }

    public long getTodayCoinAmt() {
        return mTodayCoinAmt;
    }

    public String getTotalBbAmt() {
        return mTotalBbAmt;
    }

    public long getTotalCoinAmt() {
        return mTotalCoinAmt;
    }

    public void setAllAwardAmt(long allAwardAmt) {
        this.mAllAwardAmt = allAwardAmt;
    }

    public void setEarningDetails(List<EarningDetail> earningDetails) {
        this.mEarningDetails = earningDetails;
    }

    public void setHistoryEarnings(List<HistoryEarning> historyEarnings) {
        this.mHistoryEarnings = historyEarnings;
    }

    public void setTodayCoinAmt(long todayCoinAmt) {
        this.mTodayCoinAmt = todayCoinAmt;
    }

    public void setTotalBbAmt(String totalBbAmt) {
        this.mTotalBbAmt = totalBbAmt;
    }

    public void setTotalCoinAmt(long totalCoinAmt) {
        this.mTotalCoinAmt = totalCoinAmt;
    }
}
