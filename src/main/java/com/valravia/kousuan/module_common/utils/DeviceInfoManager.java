/*
 * Keeps one process-wide instance, built on the first getInstance through the nested holder class.
 * It caches the common request parameters and the HTTP user-agent string. The parameter map holds
 * the current user's token, build details, the statistics SDK's device id, a guest id derived from
 * that id, and the deploy channel.
 */
package com.valravia.kousuan.module_common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.DeployManager;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.util.HashMap;

public class DeviceInfoManager {

    private DeviceInfoManager() {

    }

    private static class Holder {
        private static DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }

    private Context context;

    private HashMap<String, Object> params;
    private String productUA;

    public void init(Context context) {
        this.context = context;
    }

    public HashMap<String, Object> getPublicParams() {
        // The map is built on the first call only, and later calls return that same object with
        // its first-build values, the token included.
        if (params == null) {
            generatePublicParams();
        }
        return params;
    }

    private HashMap<String, Object> generatePublicParams() {
        params = new HashMap<>(9);
        params.put("U-Token", UserAccount.getInstance().getCurrentUser().getToken());
        params.put("os", 2);
        params.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        params.put("appVer", "1.6.0");
        params.put("did", HubbleStatisticsSDK.getDid());
        params.put("deviceModel", getSystemModel());
        // The guest id is 0x0fffffffff minus the CRC32 of the device id's bytes, so one device id
        // always gives the same guest id.
        params.put("guestId", GuestUserID.generateGuestID(HubbleStatisticsSDK.getDid()));

        params.put("app_channel", DeployManager.getInstance().getChannel());
        params.put("source", "xxxxx");
        return params;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public String getProductUserAgent() {

        // An empty or missing property leaves productUA empty, so it is read again on the next
        // call.
        if (TextUtils.isEmpty(productUA)) {
            productUA = System.getProperty("http.agent");
        }

        return productUA;
    }

    public static DeviceInfoManager getInstance() {
        return Holder.INSTANCE;
    }
}
