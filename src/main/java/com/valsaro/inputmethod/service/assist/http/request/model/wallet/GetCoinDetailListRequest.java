/*
 * Builds a paged POST call to bbinput.wallet.earning.list; its reply is typed as
 * GetCoinDetailListResponseInfo.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

import com.valsaro.minebex.netlibrary.Request;
import app.net.request.BaseApiRequest;

public class GetCoinDetailListRequest extends BaseApiRequest<GetCoinDetailListResponseInfo> {

    public GetCoinDetailListRequest(GetCoinDetailListRequestInfo requestInfo) {
        setApiMethod("bbinput.wallet.earning.list");
        setRequestType(Request.HttpMethod.POST);
        // Copies page and page size into the entity parameters, so a null requestInfo throws here
        // in the constructor.
        mEntityParams.put("page", requestInfo.getPage());
        mEntityParams.put("pageSize", requestInfo.getPageSize());
    }
}
