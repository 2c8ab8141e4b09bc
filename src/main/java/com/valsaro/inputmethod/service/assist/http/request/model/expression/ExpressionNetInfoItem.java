/*
 * Gson model of one expression package entry, parsed from ExpressionNetInfo's item list. Each
 * field is filled from the JSON key in its @SerializedName, and a missing key leaves 0, false,
 * 0.0f or null. The class implements Serializable, so entries can go through Java serialization,
 * which also needs the runtime type of mImgUrls to be serializable. Two pairs of int constants
 * name the known source and platform codes.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.expression;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExpressionNetInfoItem implements Serializable {

    /**
     * Nothing in this class checks mSource against these codes, so any other number from the
     * server, such as 0, is stored unchanged.
     */
    public static final int SOURCE_OFFICIAL = 1; // 来源：官方
    public static final int SOURCE_PERSONAL = 2; // 来源：个人

    /**
     * These are codes for mPlatform. Like the source codes, they are only declared here, and the
     * parsed value is not validated.
     */
    public static final int PLATFORM_ANDROID = 1; // Android
    public static final int PLATFORM_IOS = 2; // iOS

    /**
     * This is null when imgUrls is absent. The getter returns this same list reference, not a
     * copy.
     */
    @SerializedName("imgUrls")
    public List<String> mImgUrls;
    @SerializedName("preUrl")
    public String mPreUrl;
    @SerializedName("name")
    public String mName;
    /**
     * The boolean getters use is and the setters drop it (isNew/setNew, isGif/setGif). Gson reads
     * fields, so these names do not affect parsing.
     */
    @SerializedName("isNew")
    public boolean mIsNew;
    @SerializedName("author")
    public String mAuthor;
    @SerializedName("detail")
    public String mDetail;
    @SerializedName("time")
    public long mTime;
    @SerializedName("downloadUrl")
    public String mDownloadUrl;
    /**
     * These long fields accept values beyond the int range, so a size or count above 2147483647
     * parses without overflow.
     */
    @SerializedName("packageSize")
    public long mPackageSize;
    @SerializedName("isGif")
    public boolean mIsGif;
    /**
     * This is parsed into a float, so a version such as 1.1 is held as the nearest float and
     * compares unequal to the double 1.1.
     */
    @SerializedName("version")
    public float mVersion;
    @SerializedName("desc")
    public String mDesc;
    @SerializedName("platform")
    public int mPlatform;
    @SerializedName("downloadCount")
    public long mDownloadCount;
    @SerializedName("authorDesc")
    public String mAuthorDesc;
    @SerializedName("source")
    public int mSource;
    @SerializedName("authorUrl")
    public String mAuthorUrl;
    @SerializedName("rid")
    public String mRid;

    public List<String> getImgUrls() {
        return mImgUrls;
    }

    public String getPreUrl() {
        return mPreUrl;
    }

    public String getName() {
        return mName;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getDetail() {
        return mDetail;
    }

    public long getTime() {
        return mTime;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public long getPackageSize() {
        return mPackageSize;
    }

    public boolean isGif() {
        return mIsGif;
    }

    public float getVersion() {
        return mVersion;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public long getDownloadCount() {
        return mDownloadCount;
    }

    public String getAuthorDesc() {
        return mAuthorDesc;
    }

    public int getSource() {
        return mSource;
    }

    public String getAuthorUrl() {
        return mAuthorUrl;
    }

    public String getRid() {
        return mRid;
    }

    public void setImgUrls(List<String> mImgUrls) {
        this.mImgUrls = mImgUrls;
    }

    public void setPreUrl(String mPreUrl) {
        this.mPreUrl = mPreUrl;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public void setDetail(String mDetail) {
        this.mDetail = mDetail;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public void setDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public void setPackageSize(long mPackageSize) {
        this.mPackageSize = mPackageSize;
    }

    public void setGif(boolean mIsGif) {
        this.mIsGif = mIsGif;
    }

    public void setVersion(float mVersion) {
        this.mVersion = mVersion;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setPlatform(int mPlatform) {
        this.mPlatform = mPlatform;
    }

    public void setDownloadCount(long mDownloadCount) {
        this.mDownloadCount = mDownloadCount;
    }

    public void setAuthorDesc(String mAuthorDesc) {
        this.mAuthorDesc = mAuthorDesc;
    }

    public void setSource(int mSource) {
        this.mSource = mSource;
    }

    public void setAuthorUrl(String mAuthorUrl) {
        this.mAuthorUrl = mAuthorUrl;
    }

    public void setRid(String mRid) {
        this.mRid = mRid;
    }

}
