/*
 * Holds the server hosts that request URLs are built from and picks them by deploy type.
 * initApiHost must run before any getter, since every host starts null and a getter would then
 * return a URL beginning with "null".
 */
package com.valravia.hubble.sdk.api;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.utils.HubbleConstants;

public class UrlConstants {

    /**
     * Each host stays null until initApiHost assigns it.
     */
    private static String uploadHost = null;
    private static String singleReportHost = null;
    private static String haboHost = null;
    private static String appUpgradeHost = null;

    public static String getUploadUrl() {
        return uploadHost + "/batch_event.gif";
    }

    public static String getSingleReportUrl() {
        return singleReportHost + "/video/info?";
    }

    public static String getRemoteTsUrl() {
        return haboHost + "/jindowin/sysTime";
    }

    public static String getDeviceInfoSendConfig() {
        return haboHost + "/jindowin/deviceInfoSendFreq";
    }

    public static String getInstalledSendConfig() {
        return haboHost + "/jindowin/installListSendFreq";
    }

    public static String getIsOpenSDK() {
        return haboHost + "/jindowin/deviceInfoCollect";
    }

    public static String getAppUpgradeUrl() {
        return appUpgradeHost + "/apk/upgrade";
    }

    public static void initApiHost() {
        // Any deploy type other than Release selects the test hosts.
        if (HubbleStatisticsSDK.hubbleDeployType == HubbleConstants.HubbleDeployType.Release) {
            uploadHost = "https://pb0.stats.example";
            singleReportHost = "http://click.stats.example";
            haboHost = "https://time.sync.example";
            appUpgradeHost = "https://www.upgrade.example";
        } else {
            uploadHost = "https://test-pb0.stats.example";
            singleReportHost = "http://test-click.stats.example";
            haboHost = "http://203.0.113.23:10000";
            appUpgradeHost = "https://test.upgrade.example";
        }
        // The system property api.host, where set, points the SDK at another server (the stand-in).
        String host = System.getProperty("api.host");
        if (host != null) {
            // A set api.host replaces all four hosts with one value; api.host "h" makes
            // getUploadUrl return "h/batch_event.gif".
            uploadHost = singleReportHost = haboHost = appUpgradeHost = host;
        }
    }
}
