/*
 * Stores AppInfo and SystemInfo field by field in a shared-preferences file, HubbleInfo unless
 * another name is given, plus the times device info and the installed-app list were last sent.
 * Each save and get pair uses the same key strings, so renaming a key on one side only makes the
 * getter fall back to its default. Getters always build a new object, filling every field never
 * saved with an empty string, zero or false.
 */
package com.valravia.hubble.sdk.utils;

import android.content.Context;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DevicePlatform;
import com.valravia.hubble.sdk.model.SystemInfo;

/**
 * 简单键值对保存信息的工具类。
 */
public class CommonSpUtil extends SharePreferenceUtil{
    private static final String FILE_NAME = "HubbleInfo";
    /**
     * Timestamps are longs, read back as 0 when never saved.
     */
    private static final String LAST_DEVICE_INFO_SEND_TS = "last_device_info_send_ts";
    private static final String LAST_INSTALLED_LIST_SEND_TS = "last_installed_list_send_ts";

    public CommonSpUtil(Context context) {
        super(context, FILE_NAME);
    }

    public CommonSpUtil(Context context, String name) {
        super(context, name);
    }

    /* ************************************************************************* *
     * app

     * ************************************************************************* */

    public void saveAppInfo(AppInfo appInfo) {
        // A null AppInfo writes nothing and keeps earlier values.
        if (appInfo != null) {
            putInt("app_environment", appInfo.environment);
            putString("app_userId", appInfo.userId);
            putString("app_userRole", appInfo.userRole);

            putString("app_cityId", appInfo.cityId);
            putString("app_channel", appInfo.channel);

            putString("app_version", appInfo.version);
            // Calls getValue on devicePlatform, so the AppInfo must carry a platform.
            putString("app_devicePlatform", appInfo.devicePlatform.getValue());
            putString("app_type", appInfo.type);

            putString("app_longitude", appInfo.longitude);
            putString("app_latitude", appInfo.latitude);
            putString("app_deviceId", appInfo.deviceId);
        }
    }

    public AppInfo getAppInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.environment = getIntValue("app_environment", 0);
        appInfo.userId = getStringValue("app_userId", "");
        appInfo.userRole = getStringValue("app_userRole", "");

        appInfo.cityId = getStringValue("app_cityId", "");
        appInfo.channel = getStringValue("app_channel", "");

        appInfo.version = getStringValue("app_version", "");
        // Defaults to AndroidPhone's getValue string; DevicePlatform.valueOf looks a constant up
        // by its declared name and throws IllegalArgumentException for any other text.
        appInfo.devicePlatform = DevicePlatform.valueOf(getStringValue("app_devicePlatform", DevicePlatform.AndroidPhone.getValue()));
        appInfo.type = getStringValue("app_type", "");

        appInfo.longitude = getStringValue("app_longitude", "");
        appInfo.latitude = getStringValue("app_latitude", "");
        appInfo.deviceId = getStringValue("app_deviceId", "");

        return appInfo;
    }

    /* ************************************************************************* *

     * 手机信息

     * ************************************************************************* */

    public void saveSystemInfo(SystemInfo systemInfo) {
        // A null SystemInfo writes nothing.
        if (systemInfo != null) {
            putString("system_version", systemInfo.version);

            // 手机本身信息部分
            putString("system_deviceId", systemInfo.deviceId);
            putString("system_deviceWidth", systemInfo.deviceWidth);
            putString("system_deviceHeight", systemInfo.deviceHeight);
            putString("system_Operator", systemInfo.Operator);
            putString("system_resolution", systemInfo.resolution);

            // Kept as a float, so density comes back with float precision only.
            putFloat("system_density", (float) systemInfo.density);
            putBoolean("system_root", systemInfo.root);
            putString("system_cpu_abi", systemInfo.cpu_abi);
            putString("system_cpu_abi2", systemInfo.cpu_abi2);

            putString("system_language", systemInfo.language);
            putString("system_app_size", systemInfo.app_size);
        }
    }

    public SystemInfo getSystemInfo() {
        SystemInfo info = new SystemInfo();
        info.version = getStringValue("system_version", "");

        // 手机本身信息部分
        info.deviceId = getStringValue("system_deviceId", "");
        info.deviceWidth = getStringValue("system_deviceWidth", "");
        info.deviceHeight = getStringValue("system_deviceHeight", "");
        info.Operator = getStringValue("system_Operator", "");
        info.resolution = getStringValue("system_resolution", "");

        info.density = getFloatValue("system_density", 0F);
        info.root = getBooleanValue("system_root", false);
        info.cpu_abi = getStringValue("system_cpu_abi", "");
        info.cpu_abi2 = getStringValue("system_cpu_abi2", "");

        info.language = getStringValue("system_language", "");
        info.app_size = getStringValue("system_app_size", "");
        return info;
    }

    public void saveLastDeviceInfoSendTs(long ts) {
        putLong(LAST_DEVICE_INFO_SEND_TS, ts);
    }

    /**
     * 0 means the device info was never recorded as sent.
     */
    public long getLastDeviceInfoSendTs() {
        return getLongValue(LAST_DEVICE_INFO_SEND_TS, 0);
    }

    public void saveLastInstalledListSendTs(long ts) {
        putLong(LAST_INSTALLED_LIST_SEND_TS, ts);
    }

    /**
     * 0 means the installed-app list was never recorded as sent.
     */
    public long getLastInstalledListSendTs() {
        return getLongValue(LAST_INSTALLED_LIST_SEND_TS, 0);
    }
}
