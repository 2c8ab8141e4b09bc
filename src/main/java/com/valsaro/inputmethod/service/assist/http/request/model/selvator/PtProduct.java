/*
 * Gson model for a product card: a title, a discount, original and current int prices, a QR title,
 * link and size, and promotion lines. Neither this class nor its base is Serializable, but both
 * nested types are.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.selvator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PtProduct extends MineBexBaseModel  {
    @SerializedName("title")
    public String title;
    @SerializedName("discountInfo")
    public DiscountInfo discountInfo;
    @SerializedName("originPrice")
    public int originPrice;
    @SerializedName("price")
    public int price;
    @SerializedName("qrTitle")
    public String qrTitle;
    /**
     * The JSON key is link and the field is qrLink, so renaming the field keeps the mapping but
     * changing the annotation breaks it.
     */
    @SerializedName("link")
    public String qrLink;
    @SerializedName("qrSize")
    public int qrSize;
    @SerializedName("promotionInfos")
    public List<PromotionInfo> promotionInfo;



    /**
     * A separate type from PtProductNewer.DiscountInfo, even with the same keys, so values can't
     * pass between the two models without copying.
     */
    public static class DiscountInfo implements Serializable {
        @Expose
        @SerializedName("color")
        public String mColor;
        @Expose
        @SerializedName("hiddenCountdown")
        public boolean mHiddenCountdown;
        @Expose
        @SerializedName("text")
        public String mText;
        @Expose
        @SerializedName("title")
        public String mTitle;
    }

    public static class PromotionInfo implements Serializable {

        @Expose
        @SerializedName("title")
        public String title;


    }



}
