/*
 * Builds a POST call to the member bind API whose reply is parsed as CommonResponseInfo; the
 * constructor sets every parameter, so the request is complete once created.
 */
package com.valsaro.inputmethod.service.assist.http.request;

import com.valsaro.minebex.netlibrary.Request;
import com.valsaro.inputmethod.service.assist.http.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.CommonResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.BindUserRequestInfo;

/**
 * 绑定用户的网络请求
 *
 */
public final class BindUserRequest extends BaseApiRequest<CommonResponseInfo> {

    public BindUserRequest(final BindUserRequestInfo requestInfo) {
        setApiMethod("minebex.bbinput.member.bind");
        setRequestType(Request.RequestType.POST);
        // Token and bind type are copied from requestInfo without checks.
        mEntityParams.put("token", requestInfo.getToken());
        mEntityParams.put("bind_type", requestInfo.getBindType());
    }
}
