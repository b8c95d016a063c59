package com.valravia.android.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Device and package information.
 */
public class DeviceUtils {

    /**
     * The installed version name of this app, or an empty string when it cannot be read.
     */
    public static String getVersionName(Context context) {
        // Flag 0 asks for no extra package details. Failing to read this app's own package only
        // yields "".
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest declares none; callers never get null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("DeviceUtils", "getVersionName: " + e.getMessage());
            return "";
        }
    }
}
