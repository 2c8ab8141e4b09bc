/*
 * Gson target for the login result body: two login type values, the member profile, the session
 * string and a device-registered flag, each bound to a JSON key by @SerializedName. The getters
 * expose these fields, and isAnonLogin derives a boolean from the stored login type.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.login;

import com.google.gson.annotations.SerializedName;
import com.valsaro.inputmethod.service.assist.http.request.model.UserMember;

public class LoginResponse {

  /**
   * Read from JSON key login_type and returned by getLoginWay, not by getLoginType.
   */
  @SerializedName("login_type")
  public int mLoginWay;
  /**
   * Read from JSON key loginWay; both getLoginType and isAnonLogin read this field.
   */
  @SerializedName("loginWay")
  public int mLoginType;
  @SerializedName("member")
  public UserMember mUserMember;
  @SerializedName("session")
  public String mSession;
  @SerializedName("registered")
  public boolean mIsDeviceRegistered;

  /**
   * login type
   * @return 登录方式
   */
  public int getLoginType() {
    return mLoginType;
  }

  /**
   * 获取用户请求登录方式
   * @return 用户请求登录方式
   */
  public int getLoginWay() {
    return mLoginWay;
  }

  /**
   * 获取登录会话session
   * @return 登录会话session
   */
  public String getSession() {
    return mSession;
  }

  /**
   * 获取用户的信息
   * @return 用户的信息
   */
  public UserMember getUserMember() {
    return mUserMember;
  }

  /**
   * 判断是否是游客登录
   * @return 是否是游客登录
   */
  public boolean isAnonLogin() {
    // True only when the value read from the loginWay key is exactly 4; any other value gives
    // false, including the default 0 that stays when the key is absent.
    return mLoginType == 4;
  }

  /**
   * 判断是否是设备注册
   * @return 是否已经是注册设备
   */
  public boolean isDeviceRegistered() {
    return mIsDeviceRegistered;
  }

  public void setDeviceRegistered(boolean deviceRegistered) {
    this.mIsDeviceRegistered = deviceRegistered;
  }

  public void setLoginType(int loginType) {
    this.mLoginType = loginType;
  }

  public void setLoginWay(int loginWay) {
    this.mLoginWay = loginWay;
  }

  public void setSession(String session) {
    this.mSession = session;
  }

  public void setUserMember(UserMember userMember) {
    this.mUserMember = userMember;
  }
}
