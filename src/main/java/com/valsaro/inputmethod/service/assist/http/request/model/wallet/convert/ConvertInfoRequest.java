/*
 * Builds a POST call to the wallet withdraw page method, whose reply is parsed as
 * ConvertInfoResponseInfo, which wraps a ConvertInfoResponse.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import app.net.request.BaseApiRequest;
import com.valsaro.minebex.netlibrary.Request;

/**
 * wallet.withdraw.page
 */
public class ConvertInfoRequest extends BaseApiRequest<ConvertInfoResponseInfo> {
    public ConvertInfoRequest() {
        setApiMethod("bbinput.wallet.withdraw.page");
        setRequestType(Request.HttpMethod.POST);
    }
}
