/*
 * Gson model for one task group: a type id and name, plus the list of CoinTaskSingleInfo read from
 * key detailList. CoinTasksResponse holds a list of these groups.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.coin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinTasksInfo {

    @SerializedName("missionTypeName")
    public String mMissionTypeName; // 任务类型名称
    /**
     * This is null, not empty, when detailList is missing, so callers that iterate it must check
     * for null first.
     */
    @SerializedName("detailList")
    public List<CoinTaskSingleInfo> mCoinTaskSingleInfos;
    @SerializedName("missionTypeId")
    public String mMissionTypeId;// 任务类型ID

    public List<CoinTaskSingleInfo> getCoinTaskSingleInfos() {
        return mCoinTaskSingleInfos;
    }

    public String getMissionTypeId() {
        return mMissionTypeId;
    }

    public String getMissionTypeName() {
        return mMissionTypeName;
    }

    public void setCoinTaskSingleInfos(List<CoinTaskSingleInfo> mCoinTaskSingleInfos) {
        this.mCoinTaskSingleInfos = mCoinTaskSingleInfos;
    }

    public void setMissionTypeId(String mMissionTypeId) {
        this.mMissionTypeId = mMissionTypeId;
    }

    public void setMissionTypeName(String mMissionTypeName) {
        this.mMissionTypeName = mMissionTypeName;
    }


}
