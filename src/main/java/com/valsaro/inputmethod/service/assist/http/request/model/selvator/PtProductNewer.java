/*
 * Gson model for a product card with the same fields as PtProduct except qrSize, plus an int
 * appNewMemberPrice and a list of IconPromotion title icons. Its nested DiscountInfo and
 * PromotionInfo are its own types, so objects from PtProduct can't be assigned here.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.selvator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PtProductNewer extends MineBexBaseModel {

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
     * The link key is stored as qrLink, as in PtProduct.
     */
    @SerializedName("link")
    public String qrLink;
    @SerializedName("promotionInfos")
    public List<PromotionInfo> promotionInfo;
    @SerializedName("appNewMemberPrice")
    public int mAppNewMemberPrice;
    /**
     * Null when titleIcons is absent; an element whose position key is missing keeps the
     * left_center default from IconPromotion.
     */
    @SerializedName("titleIcons")
    public List<IconPromotion> mTitleIcons;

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
