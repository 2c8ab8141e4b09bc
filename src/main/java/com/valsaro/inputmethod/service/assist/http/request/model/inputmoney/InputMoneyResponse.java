/*
 * Gson data holder for an earnings reply: an award coin amount, an exchange rate, a task list, a
 * double total and a long coin total. Gson writes the public fields directly from the JSON keys,
 * not through the setters. A missing numeric key stays 0 and a missing task list stays null. The
 * accessors only read or replace fields.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.inputmoney;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InputMoneyResponse {
    @SerializedName("awardCoinAmt")
    public int mAwardCoinAmt;
    @SerializedName("exchangeRate")
    public int mExchangeRate;
    @SerializedName("tasks")
    public List<InputMoneyTask> mInputMoneyTasks;

    @SerializedName("totalBbAmt")
    public double mTotalBbAmt;

    @SerializedName("totalCoinAmt")
    public long mTotalCoinAmt;

    public int getAwardCoinAmt() {
        return mAwardCoinAmt;
    }

    public int getExchangeRate() {
        return mExchangeRate;
    }

    /**
     * Returns the stored list itself, so any change a caller makes shows up in this object; null
     * when the reply had no tasks key.
     */
    public List<InputMoneyTask> getInputMoneyTasks() {
        return mInputMoneyTasks;
    }

    public double getTotalBbAmt() {
        return mTotalBbAmt;
    }

    public long getTotalCoinAmt() {
        return mTotalCoinAmt;
    }

    public void setAwardCoinAmt(int awardCoinAmt) {
        mAwardCoinAmt = awardCoinAmt;
    }

    public void setExchangeRate(int exchangeRate) {
        mExchangeRate = exchangeRate;
    }

    public void setInputMoneyTasks(List<InputMoneyTask> inputMoneyTasks) {
        mInputMoneyTasks = inputMoneyTasks;
    }

    public void setTotalBbAmt(double totalBbAmt) {
        mTotalBbAmt = totalBbAmt;
    }

    public void setTotalCoinAmt(long totalCoinAmt) {
        mTotalCoinAmt = totalCoinAmt;
    }
}
