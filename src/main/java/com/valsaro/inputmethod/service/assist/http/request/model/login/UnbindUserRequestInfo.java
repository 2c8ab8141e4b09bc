/*
 * Holds the single bind type of an unbinding request as a public field with a getter and setter.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.login;

/**
 * 解除登陆绑定
 *
 */
public class UnbindUserRequestInfo {

    public int bindType;

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }
}
