/*
 * Builds a paged POST call to the withdraw history method, putting page and pageSize from the
 * given info into the body parameters.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import app.net.request.BaseApiRequest;
import com.valsaro.minebex.netlibrary.Request;

public class ConvertRecordRequest extends BaseApiRequest<ConvertRecordResponseInfo> {
    public ConvertRecordRequest(ConvertRecordRequestInfo info) {
        setApiMethod("bbinput.wallet.withdraw.history");
        setRequestType(Request.HttpMethod.POST);
        // info must be non-null because it is dereferenced here.
        mEntityParams.put("page", info.getPage());
        mEntityParams.put("pageSize", info.getPageSize());
    }
}
