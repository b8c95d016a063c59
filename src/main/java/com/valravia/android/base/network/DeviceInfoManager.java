/*
 * Lazily builds and caches the common request parameters: OS code, SDK level, app version, device
 * id, model, guest id and sign version. They live in a singleton that the holder idiom creates on
 * the first getInstance() call. The device id comes from DeployManager, and the map is rebuilt on
 * each getPublicParams() call until that id is non-empty.
 */
package com.valravia.android.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.valravia.android.base.utils.DeployManager;

import java.util.HashMap;

/**
 * 设备信息管理类，提供与设备信息相关的接口
 */
public class DeviceInfoManager {

    private static final String TAG = "DeviceInfoManager";
    private Context context;
    private HashMap<String, String> params;
    private String did;
    private String productUA;

    private DeviceInfoManager() {

    }

    private static class Holder {
        private static DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }

    public void init(Context context) {
        this.context = context;
    }

    public HashMap<String, String> getPublicParams() {
        // Rebuilding while did is empty lets the parameters pick up the id once DeployManager has
        // one. After that, the same map instance is returned to every caller.
        if (params == null || TextUtils.isEmpty(did)) {
            did = DeployManager.getInstance().getDid();
            generatePublicParams();
        }
        return params;
    }

    private HashMap<String, String> generatePublicParams() {
        params = new HashMap<>(8);

        params.put("os", "3");
        params.put("osVer", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("appVer", "1.6.0");
        if (!TextUtils.isEmpty(did)) {
            params.put("did", did);
        }
        params.put("deviceModel", getSystemModel());
        // The guest id is derived from did via CRC32, so it stays the same for a given device id.
        params.put("guestId", String.valueOf(GuestUserID.generateGuestID(did)));
        params.put(GenerateSign.KEY_VERSION, GenerateSign.VALUE_VERSION);

        return params;
    }

    public static String getSystemVersion() {

        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取设备的UA
     */
    public String getProductUserAgent() {
        if (TextUtils.isEmpty(productUA)) {
            productUA = System.getProperty("http.agent");
        }
        return productUA;
    }

    public static DeviceInfoManager getInstance() {
        return Holder.INSTANCE;
    }
}
