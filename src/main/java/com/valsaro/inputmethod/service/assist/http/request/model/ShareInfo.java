/*
 * Share content mapped by Gson from JSON: description, icon, image URL, link and title strings,
 * plus two integer codes, shareType and shareWay. Every getter and setter only reads or replaces
 * its field. A missing string key leaves null.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("desc")
    public String mShareDesc;
    @SerializedName("shareIcon")
    public String mShareIcon;
    @SerializedName("shareImageUrl")
    public String mShareImageUrl;
    @SerializedName("link")
    public String mShareLink;
    @SerializedName("title")
    public String mShareTitle;
    /**
     * The meanings of the shareType and shareWay values are not defined in this class. When a key
     * is absent from the JSON the field keeps 0.
     */
    @SerializedName("shareType")
    public int mShareType;
    @SerializedName("shareWay")
    public int mShareWay;

    public String getShareDesc() {
        return mShareDesc;
    }

    public String getShareIcon() {
        return mShareIcon;
    }

    public String getShareImageUrl() {
        return mShareImageUrl;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public int getShareType() {
        return mShareType;
    }

    public int getShareWay() {
        return mShareWay;
    }

    public void setShareDesc(String shareDesc) {
        mShareDesc = shareDesc;
    }

    public void setShareIcon(String shareIcon) {
        mShareIcon = shareIcon;
    }

    public void setShareImageUrl(String shareImageUrl) {
        mShareImageUrl = shareImageUrl;
    }

    public void setShareLink(String shareLink) {
        mShareLink = shareLink;
    }

    public void setShareTitle(String shareTitle) {
        mShareTitle = shareTitle;
    }

    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    public void setShareWay(int shareWay) {
        mShareWay = shareWay;
    }
}
