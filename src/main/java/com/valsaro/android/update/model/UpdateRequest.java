/*
 * Collects app and device facts for an update check. toJsonString turns the public fields into
 * JSON through Gson, using the field names as keys, and toString gives readable text for logs.
 * platform and sdk_version start with defaults; all other fields keep Java's zero, false or null
 * until the caller sets them.
 */
package com.valsaro.android.update.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class UpdateRequest implements Serializable {

    // 客户端工程的版本号
    public int version_code;
    // 当前apk的package
    public String package_name;
    // 发布包渠道标识
    public String channel;
    // 当前终端设备号
    public String udid;
    // 当前机型
    public String model;
    // 机型版本
    public String model_version;
    // 平台
    public String platform = "Android";
    // 客户端网络状态标示
    public String network;
    // 更新SDK的版本号
    public String sdk_version = "1.0.0";
    // 老版本的md5
    public String old_md5;
    // 支持增量更新
    public boolean delta;


    /**
     * A new Gson instance per call with default settings, so fields still null are left out of the
     * JSON instead of being written as null.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "UpdateRequest{" +
                "version_code=" + version_code +
                ", package_name='" + package_name + '\'' +
                ", channel='" + channel + '\'' +
                ", udid='" + udid + '\'' +
                ", model='" + model + '\'' +
                ", model_version='" + model_version + '\'' +
                ", platform='" + platform + '\'' +
                ", network='" + network + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", old_md5='" + old_md5 + '\'' +
                ", delta=" + delta +
                '}';
    }
}
