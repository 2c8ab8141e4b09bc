package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

/**
 * Paging of the list request: page number and page size.
 */
public class ConvertRecordRequestInfo {
    private int page;
    private int pageSize;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
