/*
 * Gson target for one page of earning records, plus a flag telling whether more records follow.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 钱包响应体
 *
 */
public class GetCoinDetailListResponse {

    /**
     * Read from key hasMore. No page number comes back, so the caller must track which page it
     * asked for.
     */
    @SerializedName("hasMore")
    public boolean mHasMore;
    @SerializedName("earningDetails")
    public List<EarningDetail> mEarningDetails;

    public List<EarningDetail> getEarningDetails() {
        return mEarningDetails;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setEarningDetails(List<EarningDetail> earningDetails) {
        this.mEarningDetails = earningDetails;
    }

    public void setHasMore(boolean hasMore) {
        this.mHasMore = hasMore;
    }
}
