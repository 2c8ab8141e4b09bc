/*
 * Gson model of a notice image: its URL from the "url" key and an isGif flag. A missing flag
 * leaves false.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import com.google.gson.annotations.SerializedName;

public class ShopNoticeInfo{
    @SerializedName("url")
    public String mImageUrl;
    @SerializedName("isGif")
    public boolean mIsGif;

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isGif() {
        return mIsGif;
    }

    public void setGif(boolean gif) {
        mIsGif = gif;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
