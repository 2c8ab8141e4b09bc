/*
 * One page of withdraw history as parsed by Gson.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConvertRecordResponse {

    /**
     * Null when the key is absent, so callers must check before iterating.
     */
    @SerializedName("withDrawHistories")
    public List<ConvertRecord> mConvertRecords;

    /**
     * Tells the caller whether to request the next page. An absent key reads as false, which ends
     * paging.
     */
    @SerializedName("hasMore")
    public boolean mHasMore;

    public List<ConvertRecord> getConvertRecords() {
        return mConvertRecords;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setConvertRecords(List<ConvertRecord> convertRecords) {
        mConvertRecords = convertRecords;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }
}
