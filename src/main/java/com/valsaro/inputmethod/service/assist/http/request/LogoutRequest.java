/*
 * Builds a parameterless POST call to the member logout API whose reply is parsed as
 * CommonResponseInfo; only the API method and request type are set.
 */
package com.valsaro.inputmethod.service.assist.http.request;

import com.valsaro.minebex.netlibrary.Request;
import com.valsaro.inputmethod.service.assist.http.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.CommonResponseInfo;

/**
 * 退出账户的网络请求
 *
 */
public final class LogoutRequest extends BaseApiRequest<CommonResponseInfo> {

    public LogoutRequest() {
        setApiMethod("minebex.bbinput.member.logout");
        setRequestType(Request.RequestType.POST);
    }
}
