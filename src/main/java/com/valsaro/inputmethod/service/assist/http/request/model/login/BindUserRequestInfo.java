/*
 * Holds the values of a third-party binding request, a bind type and the third-party login token,
 * as public fields with plain getters and setters.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.login;

/**
 * 第三方绑定
 *
 */
public class BindUserRequestInfo {

    public int bindType;
    /**
     * 第三方登陆token
     */
    public String token;

    public int getBindType() {
        return bindType;
    }

    public String getToken() {
        return token;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
