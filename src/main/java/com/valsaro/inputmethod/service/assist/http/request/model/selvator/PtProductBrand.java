/*
 * Gson model for a brand product card: a title, original and current int prices, a QR title and
 * link, promotion lines, title icons, brand details and partner data. Gson builds the whole tree
 * from one JSON object. Any nested object whose key is missing stays null, so a reader must check
 * each level before going deeper.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.selvator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PtProductBrand extends MineBexBaseModel {
    @SerializedName("title")
    public String title;
    @SerializedName("originPrice")
    public int originPrice;
    @SerializedName("price")
    public int price;
    @SerializedName("qrTitle")
    public String qrTitle;
    @SerializedName("link")
    public String qrLink;
    @SerializedName("promotionInfos")
    public List<PromotionInfo> promotionInfo;
    @SerializedName("titleIcons")
    public List<IconPromotion> mTitleIcons;
    @Expose
    @SerializedName("productInfo")
    public BrandInfo brandInfo;
    @SerializedName("brandPartner")
    public BrandPartner mBrandPartner;

    /**
     * Partner data: user and brand partner flags with their description strings, a brand
     * description, an int star level with its image string, and an avatar. Several keys differ
     * from the field names: brandPartnerDesc goes to partnerDesc, starLevel to startLevel and
     * rectImg to mPostImage.
     */
    public static class BrandPartner implements Serializable {
        @SerializedName("rectImg")
        public PostImage mPostImage;
        @SerializedName("isUserPartner")
        public boolean isUserPartner;
        @SerializedName("isBrandPartner")
        public boolean isBrandPartner;
        @SerializedName("userPartnerDesc")
        public String userPartnerDesc;
        @SerializedName("brandPartnerDesc")
        public String partnerDesc;
        @SerializedName("brandDesc")
        public String brandDesc;
        @SerializedName("starLevel")
        public int startLevel;
        @SerializedName("starLevelImg")
        public String startLevelImg;
        @SerializedName("avatar")
        public String avatar;
    }

    /**
     * Holds the rectImgUrl string as brandPosterImg and the float read from brandImgRatio; the
     * ratio is not used here.
     */
    public static class PostImage implements Serializable {
        @SerializedName("rectImgUrl")
        public String brandPosterImg;
        @SerializedName("brandImgRatio")
        public float brandImgRatio;
    }

    public static class BrandInfo extends MineBexBaseModel implements Serializable{

        @Expose
        @SerializedName("desc")
        public String desc;
        @Expose
        @SerializedName("logo")
        public String logo;
        @Expose
        @SerializedName("name")
        public String name;
    }

    /**
     * Differs from PtProduct.PromotionInfo in that it extends MineBexBaseModel.
     */
    public static class PromotionInfo extends MineBexBaseModel implements Serializable {

        @Expose
        @SerializedName("title")
        public String title;

    }
}
