/*
 * Gson model for one page of expression results: items from expressionRespItems and paging data
 * from page, with an emptiness check that tolerates null.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.expression;

import com.google.gson.annotations.SerializedName;
import com.valsaro.inputmethod.service.assist.http.request.model.PageInfo;

import java.util.List;

public class ExpressionNetInfo {
    @SerializedName("expressionRespItems")
    public List<ExpressionNetInfoItem> mExpressionNetInfoItems;

    @SerializedName("page")
    public PageInfo mPageInfo;

    public List<ExpressionNetInfoItem> getExpressionNetInfoItems() {
        return mExpressionNetInfoItems;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    public void setExpressionNetInfoItems(List<ExpressionNetInfoItem> mExpressionNetInfoItems) {
        this.mExpressionNetInfoItems = mExpressionNetInfoItems;
    }

    public void setPageInfo(PageInfo mPageInfo) {
        this.mPageInfo = mPageInfo;
    }

    /**
     * A missing list counts as empty, so a response without expressionRespItems and one with []
     * both return true.
     */
    public boolean isEmpty() {
        return mExpressionNetInfoItems == null ? true : mExpressionNetInfoItems.isEmpty();
    }
}
