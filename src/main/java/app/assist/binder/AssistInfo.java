/*
 * Read-only interface that supplies basic app, device, network, session and user details as plain
 * getters. It holds no state and needs no call order.
 */
package app.assist.binder;

/**
 * 用于提供一些基础信息
 */
public interface AssistInfo {

    String getAppId();

    String getChannel();

    String getDeviceModel();

    String getOsVersion();

    String getToken();

    String getSessionId();

    String getUserName();

    String getRegion();

    boolean isLoggedIn();

    String getLanguage();

    String getCountry();

    String getNetworkType();

    String getCarrier();

    int getVersionCode();

    String getBrand();

    int getScreenDensity();

    String getImei();

    String getMacAddress();

    String getAndroidId();
}
