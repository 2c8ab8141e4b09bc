/*
 * Builds a POST call to the member login API, answered with LoginResponseInfo. Login types 1 and 3
 * also carry an encrypted token built from mobile number and auth code; every type sends
 * login_type and third_token.
 */
package com.valsaro.inputmethod.service.assist.http.request;

import com.valsaro.minebex.netlibrary.Request;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.inputmethod.service.assist.http.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponseInfo;

/**
 * 登录网络请求
 *
 */
public final class LoginRequest extends BaseApiRequest<LoginResponseInfo> {

    public LoginRequest(final LoginRequestInfo loginRequestInfo) {
        setApiMethod("minebex.bbinput.member.login");
        setRequestType(Request.RequestType.POST);

        // 登录类型1和3需携带由手机号和验证码加密而成的令牌
        if (loginRequestInfo.getLoginType() == 1 ||
                loginRequestInfo.getLoginType() == 3) {
            String mobileNumber = loginRequestInfo.getMobile();
            String authCode = loginRequestInfo.getCode();
            try {
                // Number and code are joined with three spaces before encryption, and the result
                // is stored back in the mobileNumber variable.
                mobileNumber = SecurityUtils.encrypt(mobileNumber + "   " + authCode);
                mEntityParams.put("encrypt_token", mobileNumber);
            } catch (Exception e) {
                // If encryption throws, encrypt_token is left out but the request is still built
                // with the remaining parameters.
                com.google.a.a.a.a.a.a_2.a(e);
            }
        }
        mEntityParams.put("login_type", loginRequestInfo.getLoginType());
        mEntityParams.put("third_token", loginRequestInfo.getThirdToken());
    }
}
