package com.valravia.hubble.sdk.utils;

import android.os.Build;

import java.io.File;

/**
 * 设备信息工具
 */
public class DeviceUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"
    };

    /**
     * 是否root：测试签名的系统，或存在 su 可执行文件
     */
    public static boolean isRoot() {
        // The build tags are checked first, before any file access.
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // Any one path that exists is enough, and the remaining paths are not checked.
        for (String path : SU_PATHS) {
            // A path that cannot be checked is skipped rather than ending the scan.
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }
}
