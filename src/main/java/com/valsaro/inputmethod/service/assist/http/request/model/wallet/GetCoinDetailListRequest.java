package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

import app.common.http.core.HttpConstants;
import app.net.request.BaseApiRequest;

public class GetCoinDetailListRequest extends BaseApiRequest<GetCoinDetailListResponseInfo> {

    public GetCoinDetailListRequest(GetCoinDetailListRequestInfo requestInfo) {
        setApiMethod("bbinput.wallet.earning.list");
        setRequestType(HttpConstants.HttpMethod.POST);
        // requestInfo must not be null. Page and pageSize go into the POST entity params as given.
        mEntityParams.put("page", requestInfo.getPage());
        mEntityParams.put("pageSize", requestInfo.getPageSize());
    }
}
