/*
 * Base that adds one string read from the type key, which PosterViewTemplate.setType can
 * overwrite.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.selvator;

import com.google.gson.annotations.SerializedName;

public class TypeModel extends MineBexBaseModel {
    @SerializedName("type")
    public String type;
}
