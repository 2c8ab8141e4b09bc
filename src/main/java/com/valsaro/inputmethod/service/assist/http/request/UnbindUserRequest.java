/*
 * Builds a POST call that removes a binding of the given type, with the reply parsed as
 * CommonResponseInfo.
 */
package com.valsaro.inputmethod.service.assist.http.request;

import com.valsaro.minebex.netlibrary.Request;
import com.valsaro.inputmethod.service.assist.http.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.CommonResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.UnbindUserRequestInfo;

/**
 * 解除绑定的网络请求
 *
 */
public final class UnbindUserRequest extends BaseApiRequest<CommonResponseInfo> {

    public UnbindUserRequest(final UnbindUserRequestInfo requestInfo) {
        setApiMethod("bbinput.user.unbind");
        setRequestType(Request.RequestType.POST);
        // Only the bind type is read from requestInfo, sent under the camelCase key bindType,
        // whereas the bind request uses bind_type.
        mEntityParams.put("bindType", requestInfo.getBindType());
    }
}
