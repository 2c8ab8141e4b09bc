/*
 * Gson model for a poster image: a URL, edge offsets, a width and height, an optional price badge
 * and a nested logo.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.selvator;

import com.google.gson.annotations.SerializedName;

public class PtImage extends MineBexBaseModel {

    /**
     * The logo is itself a PtImage, named by its full path, so it has its own bounds and can hold
     * a further logo; null when absent.
     */
    @SerializedName("logo")
    public com.valsaro.inputmethod.service.assist.http.request.model.selvator.PtImage mLogo;
    @SerializedName("priceInfo")
    public PriceInfo priceInfo;
    @SerializedName("url")
    public String url;
    @SerializedName("left")
    public int left;
    @SerializedName("top")
    public int top;
    @SerializedName("right")
    public int right;
    @SerializedName("bottom")
    public int bottom;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    /**
     * Badge data: an int price and three color strings for the font and the start and end of the
     * background.
     */
    public static class PriceInfo {
        @SerializedName("price")
        public int price;
        @SerializedName("fontColor")
        public String fontColor;
        @SerializedName("bgStartColor")
        public String bgStartColor;
        @SerializedName("bgEndColor")
        public String bgEndColor;
    }

}
