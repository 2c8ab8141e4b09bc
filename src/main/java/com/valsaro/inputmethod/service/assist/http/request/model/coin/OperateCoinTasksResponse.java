/*
 * Gson result of an operation on a coin task: updated coin totals from coinRelatedResp and the
 * affected task from taskDetail, both reusing the models from the list call. Either one is null if
 * its key is absent.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.coin;

import com.google.gson.annotations.SerializedName;

public class OperateCoinTasksResponse {

    @SerializedName("coinRelatedResp")
    public CoinEarn mCoinEarn;

    @SerializedName("taskDetail")
    public CoinTaskSingleInfo mCoinTaskSingleInfo;

    public void setCoinEarn(CoinEarn mCoinEarn) {
        this.mCoinEarn = mCoinEarn;
    }

    public CoinEarn getCoinEarn() {
        return mCoinEarn;
    }

    public CoinTaskSingleInfo getCoinTaskSingleInfo() {
        return mCoinTaskSingleInfo;
    }

    public void setCoinTaskSingleInfo(CoinTaskSingleInfo mCoinTaskSingleInfo) {
        this.mCoinTaskSingleInfo = mCoinTaskSingleInfo;
    }
}
