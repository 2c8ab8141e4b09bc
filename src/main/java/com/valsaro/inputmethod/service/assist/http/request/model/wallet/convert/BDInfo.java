/*
 * Gson model whose three string fields are filled from the JSON keys name, avatar and tel. It has
 * getters and no setters, so its values arrive through deserialization.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import com.google.gson.annotations.SerializedName;

/**
 * The shop account that a withdrawal is paid to.
 */
public class BDInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("tel")
    private String tel;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTel() {
        return tel;
    }
}
