/*
 * Gson model for one coin task, used both as an element of CoinTasksInfo's list and as the task
 * detail in OperateCoinTasksResponse. Each field is filled from the JSON key in its
 * @SerializedName, not from its Java name, so renaming a field or getter does not change parsing,
 * but editing a key string does. A key missing from the JSON leaves the field at 0, false or null.
 * The fields are public, so callers can set them without going through the setters.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.coin;

import com.google.gson.annotations.SerializedName;

public class CoinTaskSingleInfo {

    /**
     * Nothing here ties mCompleteTimes to this limit, so a completed count of 3 against a limit of
     * 2 is stored as given.
     */
    @SerializedName("repeatTime")
    public int mRepeatTime;                // 任务的最大重复次数
    @SerializedName("completeTimes")
    public int mCompleteTimes;             // 当前用户的已完成次数
    @SerializedName("goldCount")
    public int mGoldCount;                 // 金币数量
    @SerializedName("missionName")
    public String mTaskName;               // 任务名称
    @SerializedName("repeatable")
    public boolean mRepeatable;            // 是否可重复
    @SerializedName("missionDesc")
    public String mMissionDesc;            // 任务描述
    @SerializedName("needLogin")
    public boolean mNeedLogin;             // 完成任务是否需要登录
    /**
     * jumpType and status arrive as raw ints, and this class defines no constants for them, so
     * their values pass through unchecked.
     */
    @SerializedName("jumpType")
    public int mJumpType;                  // 跳转类型
    @SerializedName("needBeidianSeller")
    public boolean mNeedBeidianSeller;     // 是否要求商户身份
    @SerializedName("status")
    public int mStatus;                    // 任务状态
    /**
     * Read from missionId as an int. OperateCoinTaskRequestInfo takes a long mission id, and an
     * int widens into a long without loss, so 42 stays 42.
     */
    @SerializedName("missionId")
    public int mTaskId;                    // 任务ID
    @SerializedName("jumpText")
    public String mJumpText;               // 跳转按钮文案
    @SerializedName("needBeidianReg")
    public boolean mNeedBeidianReg;        // 是否要求注册账号
    /**
     * spell has no description; it holds the raw string, or null when the key is absent.
     */
    @SerializedName("spell")
    public String mSpell;
    @SerializedName("jumpTo")
    public String mJumpTo;                 // 跳转地址

    public int getRepeatTime() {
        return mRepeatTime;
    }

    public int getCompleteTimes() {
        return mCompleteTimes;
    }

    public int getGoldCount() {
        return mGoldCount;
    }

    public String getTaskName() {
        return mTaskName;
    }

    /**
     * These boolean getters use a get prefix rather than is. Gson reads fields, not getters, so
     * this naming has no effect on parsing.
     */
    public boolean getRepeatable() {
        return mRepeatable;
    }

    public String getMissionDesc() {
        return mMissionDesc;
    }

    public boolean getNeedLogin() {
        return mNeedLogin;
    }

    public int getJumpType() {
        return mJumpType;
    }

    public boolean getNeedBeidianSeller() {
        return mNeedBeidianSeller;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTaskId() {
        return mTaskId;
    }

    public String getJumpText() {
        return mJumpText;
    }

    public boolean getNeedBeidianReg() {
        return mNeedBeidianReg;
    }

    public String getSpell() {
        return mSpell;
    }

    public String getJumpTo() {
        return mJumpTo;
    }

    public void setRepeatTime(int mRepeatTime) {
        this.mRepeatTime = mRepeatTime;
    }

    public void setCompleteTimes(int mCompleteTimes) {
        this.mCompleteTimes = mCompleteTimes;
    }

    public void setGoldCount(int mGoldCount) {
        this.mGoldCount = mGoldCount;
    }

    public void setTaskName(String mTaskName) {
        this.mTaskName = mTaskName;
    }

    public void setRepeatable(boolean mRepeatable) {
        this.mRepeatable = mRepeatable;
    }

    public void setMissionDesc(String mMissionDesc) {
        this.mMissionDesc = mMissionDesc;
    }

    public void setNeedLogin(boolean mNeedLogin) {
        this.mNeedLogin = mNeedLogin;
    }

    public void setJumpType(int mJumpType) {
        this.mJumpType = mJumpType;
    }

    public void setNeedBeidianSeller(boolean mNeedBeidianSeller) {
        this.mNeedBeidianSeller = mNeedBeidianSeller;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setTaskId(int mTaskId) {
        this.mTaskId = mTaskId;
    }

    public void setJumpText(String mJumpText) {
        this.mJumpText = mJumpText;
    }

    public void setNeedBeidianReg(boolean mNeedBeidianReg) {
        this.mNeedBeidianReg = mNeedBeidianReg;
    }

    public void setSpell(String mSpell) {
        this.mSpell = mSpell;
    }

    public void setJumpTo(String mJumpTo) {
        this.mJumpTo = mJumpTo;
    }
}
