/*
 * Request body that names one mission and an operation code. Unlike the coin response models, it
 * has no @SerializedName annotations.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.coin;

public class OperateCoinTaskRequestInfo {
    /*mMissionId: 任务ID
      mOperation: 操作类型*/

    public long mMissionId;
    public int mOperation;

    public long getMissionId() {
        return mMissionId;
    }

    public int getOperation() {
        return mOperation;
    }

    public void setMissionId(long mMissionId) {
        this.mMissionId = mMissionId;
    }

    public void setOperation(int mOperation) {
        this.mOperation = mOperation;
    }
}
