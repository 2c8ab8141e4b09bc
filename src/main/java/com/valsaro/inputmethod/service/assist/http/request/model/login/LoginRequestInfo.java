/*
 * Carries the inputs of a login request: a code, a login type, a mobile number and a third-party
 * token. Each is a public field with a plain getter and setter, and nothing here checks which
 * fields a given login type needs.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.login;

public class LoginRequestInfo {

  public String code;
  public int loginType;
  public String mobile;
  public String thirdToken;

  public String getCode() {
    return code;
  }

  public int getLoginType() {
    return loginType;
  }

  public String getMobile() {
    return mobile;
  }

  public String getThirdToken() {
    return thirdToken;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setLoginType(int loginType) {
    this.loginType = loginType;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setThirdToken(String thirdToken) {
    this.thirdToken = thirdToken;
  }
}
