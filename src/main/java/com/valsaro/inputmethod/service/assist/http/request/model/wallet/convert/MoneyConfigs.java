/*
 * One withdraw option from the info reply, combining server amounts and prices with a local
 * selection status. Gson fills the annotated fields, while mStatus carries no SerializedName.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import com.google.gson.annotations.SerializedName;

public class MoneyConfigs {

    /**
     * Valid values for mStatus; the inline note on that field lists the same three meanings.
     */
    public static final int STATUS_CHECKED = 1;
    public static final int STATUS_UNCHECKED = 2;
    public static final int STATUS_DISABLED = 3;
    @SerializedName("bbAmt")
    public long mBbAmt;

    /**
     * Two amount forms share this class: "bb" as a string and "bbAmt" as a long.
     */
    @SerializedName("bb")
    public String mBieCoin;

    @SerializedName("configId")
    public String mConfigId;

    /**
     * A numeric price paired with a string form of it.
     */
    @SerializedName("sellPriceCoin")
    public long mSellPriceCoin;

    @SerializedName("sellPriceStr")
    public String mSellPriceStr;

    /**
     * A new instance holds 0 here, which matches none of the three STATUS values until setStatus
     * is called.
     */
    public int mStatus; // 1-已选中，2-未选中，3-不可选

    public long getBbAmt() {
        return mBbAmt;
    }

    public String getBieCoin() {
        return mBieCoin;
    }

    public String getConfigId() {
        return mConfigId;
    }

    public long getSellPriceCoin() {
        return mSellPriceCoin;
    }

    public String getSellPriceStr() {
        return mSellPriceStr;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setBbAmt(long bbAmt) {
        mBbAmt = bbAmt;
    }

    public void setBieCoin(String bieCoin) {
        mBieCoin = bieCoin;
    }

    public void setConfigId(String configId) {
        mConfigId = configId;
    }

    public void setSellPriceCoin(long sellPriceCoin) {
        mSellPriceCoin = sellPriceCoin;
    }

    public void setSellPriceStr(String sellPriceStr) {
        mSellPriceStr = sellPriceStr;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
