/*
 * One shared instance holds device and app strings, each starting as an empty string; the fields
 * are package-private so ZTDeviceUtil writes them directly, while other code reads them through
 * the getters.
 */
package com.quadania.mobileappsdk.common;

/**
 * 设备信息, 由 ZTDeviceUtil.initDeviceInfo 填写
 */
public class ZTDeviceInfo {

    private static ZTDeviceInfo mInstance = new ZTDeviceInfo();

    String deviceModel = "";
    String deviceId = "";
    String appIp = "";
    String appMac = "";
    String appVersionName = "";
    String osVersion = "";

    public static ZTDeviceInfo getInstance() {
        return mInstance;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppIp() {
        return appIp;
    }

    public String getAppMac() {
        return appMac;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
