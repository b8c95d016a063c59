/*
 * Holds the SDK's deploy-type enum, the string event codes used when reporting, and mutable
 * schedule settings for device-info and installed-app uploads.
 */
package com.valravia.hubble.sdk.utils;

public class HubbleConstants {

    /**
     * Hubble的部署版本
     */
    public enum HubbleDeployType {
        Test(0),
        Beta(1),
        Release(2);
        private int type;

        HubbleDeployType(int t) {
            type = t;
        }
    }

    /**
     * [用户->设备信息]应用启动事件
     */
    public static final String UPLOAD_APPLICATION_START_EVENT = "10000001";

    /**
     * [用户->设备信息]设备信息发送事件
     */
    public static final String UPLOAD_DEVICE_INFO_EVENT = "49240363";

    /**
     * [用户->设备信息]已安装应用发送事件
     **/
    public static final String UPLOAD_INSTALLED_LIST_EVENT = "49252851";

    /**
     * [用户->SDK异常]重新启动Hubble的事件码
     */
    public static final String RESTART_FAILED_EVENT = "4721132146747392";

    /**
     * [用户->SDK异常]拉取时间戳请求失败事件的事件码
     */
    public static final String FETCH_REMOTE_TS_FAILED_EVENT = "45932569";


    /**
     * These fields are public, static and non-final, so any caller can change them; the default 0
     * to 24 hour range spans the whole day.
     */
    public static class DeviceInfoSendConfig {
        public static int beginHour = 0; // 默认值 0, 从 0 点开始
        public static int endHour = 24; // 默认值 24, 到 24 结束
        /**
         * 30 * 60L evaluates to 1800, which matches the 30-minute comment only when counted in
         * seconds; 604800 below is likewise 7 × 86400 seconds.
         */
        public static long interval = 30 * 60L; // 默认 30 分钟间隔
    }

    public static class InstalledSendConfig {
        public static int beginHour = 0; // 默认值 0, 从 0 点开始
        public static int endHour = 24; // 默认值 24, 到 24 结束
        public static long interval = 604800; //默认7天
    }
}
