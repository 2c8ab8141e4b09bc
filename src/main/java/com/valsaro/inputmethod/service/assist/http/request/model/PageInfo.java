/*
 * Paging details of a reply, read and written by Gson under the keys pageNo, pageSize, totalPage
 * and totalRecord. The accessors only read or replace the fields.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import com.google.gson.annotations.SerializedName;

public class PageInfo {
    @SerializedName("pageNo")
    public int mPageNo;
    @SerializedName("pageSize")
    public int mPageSize;
    /**
     * The two totals are long while page number and size are int, so large record counts fit. A
     * missing key leaves 0.
     */
    @SerializedName("totalPage")
    public long mTotalPage;
    @SerializedName("totalRecord")
    public long mTotalRecord;

    public int getPageNo() {
        return mPageNo;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public long getTotalPage() {
        return mTotalPage;
    }

    public long getTotalRecord() {
        return mTotalRecord;
    }

    public void setPageNo(int pageNo) {
        mPageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setTotalPage(long totalPage) {
        mTotalPage = totalPage;
    }

    public void setTotalRecord(long totalRecord) {
        mTotalRecord = totalRecord;
    }
}
