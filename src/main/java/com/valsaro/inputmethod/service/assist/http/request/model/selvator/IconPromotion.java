/*
 * Serializable Gson model of an icon promotion: its text, icon string, type, size, begin and end
 * longs, and a position taken from the three constants.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.selvator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IconPromotion implements Serializable {


    public static final String ICON_POSITION_LEFT_CENTER = "left_center";
    public static final String ICON_POSITION_LEFT_TOP = "left_top";
    public static final String ICON_POSITION_RIGHT_TOP = "right_top";


    @Expose
    @SerializedName("txt")
    public String mText;
    @SerializedName("iconFilter")
    public  boolean mIconFilter;
    @Expose
    @SerializedName("icon")
    public String mIcon;
    /**
     * Gson builds the object through the implicit no-arg constructor, so this stays left_center
     * when the position key is absent.
     */
    @Expose
    @SerializedName("position")
    public String mPosition = ICON_POSITION_LEFT_CENTER;
    @Expose
    @SerializedName("type")
    public int mType;
    @Expose
    @SerializedName("iconHeight")
    public int mIconHeight;
    @Expose
    @SerializedName("iconWidth")
    public int mIconWidth;

    @Expose
    @SerializedName("gmtBegin")
    public long mGmtBegin;
    @Expose
    @SerializedName("gmtEnd")
    public long mGmtEnd;

}
