/*
 * Gson model of a poster: a background image URL and an ordered list of view templates. Each
 * template carries a template string and may carry an image or a standard, brand or newer product.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.selvator;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 海报信息
 */
public class SelvaTorInfo  {
    @SerializedName("viewBgImage")
    public String bgImgUrl;
    @SerializedName("viewContents")
    public List<PosterViewTemplate> viewTemplates;

    public static class PosterViewTemplate extends TypeModel {
        @SerializedName("template")
        public String template;
        @SerializedName("image")
        public PtImage image;
        /**
         * Gson fills this from either productInfo or normalProductInfo, and when both appear the
         * later one in the JSON wins; serialization writes productInfo.
         */
        @SerializedName(alternate = "normalProductInfo", value = "productInfo")
        public PtProduct productInfo;
        @SerializedName("brandProductInfo")
        public PtProductBrand productBrandInfo;
        @SerializedName("newerProductInfo")
        public PtProductNewer productNewerInfo;

        /**
         * Gson does not call this method; calling it after parsing replaces the type read from
         * JSON with template, which is null if template was absent.
         */
        public void setType() {
            this.type = this.template;
        }
    }



}
