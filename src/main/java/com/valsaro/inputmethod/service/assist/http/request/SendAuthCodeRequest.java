/*
 * Builds a POST call asking the server to send an auth code to a phone number, with the reply
 * parsed as AuthCodeResponseInfo.
 */
package com.valsaro.inputmethod.service.assist.http.request;

import com.valsaro.minebex.netlibrary.Request;
import com.valsaro.inputmethod.service.assist.http.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.AuthCodeResponseInfo;

/**
 * 发送验证码的网络请求
 *
 */
public final class SendAuthCodeRequest extends BaseApiRequest<AuthCodeResponseInfo> {

    public SendAuthCodeRequest(final String phone) {
        setApiMethod("minebex.bbinput.user.code.send");
        setRequestType(Request.RequestType.POST);
        // The key is the same on every call; only tel varies, and the phone string is sent as
        // given.
        mEntityParams.put("key", "bbinput.tel.login");
        mEntityParams.put("tel", phone);
    }
}
