/*
 * Holds build and device metadata in a process-wide singleton: deploy mode, version, channel,
 * platform and OS strings, and device identifiers. init sets the mode, version and channel and
 * chooses the log level. initDeviceInfo fills uuid and imei. Until those run, the getters return
 * the field defaults. The device id is resolved lazily when it is first read.
 */
package com.valravia.android.base.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

public class DeployManager {

    private final static String TAG = DeployManager.class.getSimpleName();
    private static DeployManager sDeployManager = new DeployManager();
    /**
     * Stays Debug until init or setDeployMode changes it.
     */
    private DeployMode mMode = DeployMode.Debug;
    private String versionName = "";
    private String channel = "";
    private String uuid = "";
    private String did = "";
    private String platform = "android";
    private String os = "android";
    private String imei = "";
    private String mac = "";
    private int appType = 15;

    public static DeployManager getInstance() {
        return sDeployManager;
    }

    public DeployMode getDeployMode() {
        return mMode;
    }

    public void setDeployMode(DeployMode mode) {
        mMode = mode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        return channel;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOs() {
        return os;
    }

    public int getAppType() {
        return appType;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public String getDid() {
        // Resolves in order: an id already held, then the statistics SDK, then the "self_id" entry
        // of hubble_device_id.xml. An empty result is not kept, so the next call tries again.
        if (TextUtils.isEmpty(did)) {
            did = HubbleStatisticsSDK.getDid();
            if (TextUtils.isEmpty(did)) {
                did = new SharePreferenceUtil(ApplicationContext.getInstance().get(),
                        "hubble_device_id.xml").getStringValue("self_id", "");
                Logger.d(TAG, "did = " + did);
            }
        }

        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void init(DeployMode mode, String versionName, String channel) {
        mMode = mode;
        this.versionName = versionName;
        this.channel = channel;
        // For example, manufacturer X and model Y give "android-X:Y", and API level 30 gives os
        // "android-30".
        platform = "android-" + Build.MANUFACTURER + ":" + Build.MODEL;
        os = "android-" + String.valueOf(Build.VERSION.SDK_INT);
        // release 关闭日志，其他模式打开全部级别
        Logger.setLogLevel(mode == DeployMode.Release ? 0 : 31);
    }

    public void initDeviceInfo(Context context) {
        uuid = DeviceUuidFactory.getDeviceId(context);
        // imei gets the same value as uuid, which may be the telephony id or a UUID string.
        imei = uuid;
    }

    public enum DeployMode {
        Debug("DEBUG"),
        Beta("BETA"),
        Release("RELEASE");

        private String mode;

        DeployMode(String mode) {
            this.mode = mode;
        }

        /**
         * A release build always maps to Release. Otherwise a non-empty networkMode decides, and
         * when it is empty the build mode decides. For example, ("debug", "RELEASE") gives Release
         * and ("BETA", "") gives Beta. ("debug", "beta") gives Debug, because the last check is
         * case-sensitive.
         */
        public static DeployMode parse(String buildMode, String networkMode) {
            if ("RELEASE".equalsIgnoreCase(buildMode)) {
                return Release;
            }

            if (TextUtils.isEmpty(networkMode)) {
                return "BETA".equalsIgnoreCase(buildMode) ? Beta : Debug;
            }

            if ("RELEASE".equalsIgnoreCase(networkMode)) {
                return Release;
            }

            return "BETA".equals(networkMode) ? Beta : Debug;
        }

        public String getMode() {
            return mode;
        }
    }

}
