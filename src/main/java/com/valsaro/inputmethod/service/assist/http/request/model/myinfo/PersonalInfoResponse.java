/*
 * Gson target for the personal page reply: today's and total coin amounts, two icon values and the
 * member profile. Every field is public and mapped to a JSON key, and the getters and setters only
 * pass values through.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.myinfo;

import com.google.gson.annotations.SerializedName;
import com.valsaro.inputmethod.service.assist.http.request.model.UserMember;

public class PersonalInfoResponse {

    /**
     * Coin amounts arrive and stay as strings, so no numeric parsing or formatting happens here.
     */
    @SerializedName("todayCoinAmount")
    public String mTodayCoinAmount;
    @SerializedName("totalCoinAmount")
    public String mTotalCoinAmount;
    /**
     * Filled from JSON key iconText and returned by getWalletIconUrl.
     */
    @SerializedName("iconText")
    public String mWalletIconUrl;
    @SerializedName("inviteIconUrl")
    public String mInvitationIconUrl;
    /**
     * This is the same UserMember type the login reply carries, read here from key memberInfo.
     */
    @SerializedName("memberInfo")
    public UserMember mUserMember;

    public String getInvitationIconUrl() {
        return mInvitationIconUrl;
    }

    public String getTodayCoinAmount() {
        return mTodayCoinAmount;
    }

    public String getTotalCoinAmount() {
        return mTotalCoinAmount;
    }

    public UserMember getUserMember() {
        return mUserMember;
    }

    public String getWalletIconUrl() {
        return mWalletIconUrl;
    }

    public void setInvitationIconUrl(String invitationIconUrl) {
        this.mInvitationIconUrl = invitationIconUrl;
    }

    public void setTodayCoinAmount(String todayCoinAmount) {
        this.mTodayCoinAmount = todayCoinAmount;
    }

    public void setTotalCoinAmount(String totalCoinAmount) {
        this.mTotalCoinAmount = totalCoinAmount;
    }

    public void setUserMember(UserMember userMember) {
        this.mUserMember = userMember;
    }

    public void setWalletIconUrl(String walletIconUrl) {
        this.mWalletIconUrl = walletIconUrl;
    }
}
