/*
 * Gson payload of the coin task list call: task groups from missionList, coin totals from
 * coinRelatedRespTO and an int login status. CoinTasksResponseInfo uses this class as
 * ApiResponse's type argument.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.coin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinTasksResponse {

    @SerializedName("missionList")
    public List<CoinTasksInfo> mCoinTasksInfos;
    /**
     * The key coinRelatedRespTO differs from coinRelatedResp in OperateCoinTasksResponse, though
     * both parse into CoinEarn.
     */
    @SerializedName("coinRelatedRespTO")
    public CoinEarn mCoinEarn;
    @SerializedName("loginStatus")
    public int mLoginStatus; // 登录状态

    public CoinEarn getCoinEarn() {
        return mCoinEarn;
    }

    public List<CoinTasksInfo> getCoinTasksInfos() {
        return mCoinTasksInfos;
    }

    public int getLoginStatus() {
        return mLoginStatus;
    }

    public void setCoinEarn(CoinEarn mCoinEarn) {
        this.mCoinEarn = mCoinEarn;
    }

    public void setCoinTasksInfos(List<CoinTasksInfo> mCoinTasksInfos) {
        this.mCoinTasksInfos = mCoinTasksInfos;
    }

    public void setLoginStatus(int mLoginStatus) {
        this.mLoginStatus = mLoginStatus;
    }
}
